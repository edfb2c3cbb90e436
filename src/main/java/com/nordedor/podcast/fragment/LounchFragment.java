/*
 * Runs the startup chain shown while the app loads. It reads the advertising id on a background
 * thread and stores it on RadioApplication, fetches the audio content, records the public IP,
 * registers the device, and then replaces itself with the first content screen. Each step starts
 * the next from its callback, so the order is fixed. The content fetch is the only step whose
 * failure stops the chain: it leaves the no-data view, and its retry button restarts the chain
 * from the advertising id lookup. The content the later screens need is held on MainActivity.
 */
package com.nordedor.podcast.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nordedor.podcast.MainActivity;
import com.nordedor.podcast.R;
import com.nordedor.podcast.RadioApplication;
import com.nordedor.podcast.domain.AudioContent;
import com.nordedor.podcast.domain.Ip;
import com.nordedor.podcast.service.DeviceService;
import com.nordedor.podcast.service.IpService;
import com.nordedor.podcast.service.RadioService;
import com.nordedor.podcast.service.ServiceFactory;
import com.nordedor.podcast.service.request.DeviceRequest;
import com.nordedor.podcast.service.util.IpServiceFactory;
import com.nordedor.podcast.service.util.Keys;

public class LounchFragment extends Fragment {

    /**
     * Marker the background lookup returns when the user limits ad tracking; onPostExecute
     * compares against it to store an empty id in place of a real one.
     */
    private static final String APP_NOT_ENABLE = "NOT ENABLE";
    /**
     * Views bound in onViewCreated; the network callbacks toggle them, hiding content and showing
     * noData when the audio content cannot be loaded.
     */
    private ConstraintLayout content;
    private ConstraintLayout noData;
    private RelativeLayout loading;
    private Button retry;

    public LounchFragment() {
    }

    public static LounchFragment newInstance() {
        return new LounchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the chain starts at the end of this method, because its
        // callbacks set their visibility.
        content = view.findViewById(R.id.content);
        noData = view.findViewById(R.id.no_data);
        loading = view.findViewById(R.id.loading);
        retry = view.findViewById(R.id.retry);

        // Retry shows the spinner again and reruns the whole chain from the advertising id lookup,
        // not just the failed content fetch.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                getAdvertisingId();
            }
        });

        getAdvertisingId();

    }

    private void getAdvertisingId() {
        // AdvertisingIdClient blocks and must not be called on the main thread, so the lookup runs
        // in doInBackground and its result is handled on the main thread in onPostExecute.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info idInfo = null;
                String advertId = null;
                // Any exception from the lookup is caught and leaves advertId null, which
                // onPostExecute handles like disabled tracking.
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(RadioApplication.getAppContext());
                    // With limited ad tracking the marker is returned in place of the real id.
                    if (idInfo.isLimitAdTrackingEnabled()) {
                        advertId = APP_NOT_ENABLE;
                    } else {
                        advertId = idInfo.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                // A failed lookup yields null and is treated like disabled tracking
                if (advertId == null || advertId.equals(APP_NOT_ENABLE)) {
                    RadioApplication.setAdvertisingIdEnable(false);
                    RadioApplication.setAdvertisingId("");
                } else {
                    RadioApplication.setAdvertisingIdEnable(true);
                    RadioApplication.setAdvertisingId(advertId);
                }
                // Content is fetched whatever the lookup gave, so a missing id never blocks
                // startup.
                getAudioContent();
            }
        };

        // execute runs this task on AsyncTask's shared serial executor.
        task.execute();
    }

    private void getAudioContent() {

        // Retrofit on Android delivers these callbacks on the main thread, so they can change
        // views directly.
        RadioService radioService = ServiceFactory.RADIO_SERVICE.create();
        retrofit2.Call<AudioContent> audioContentCall = radioService.getAudioContent();

        audioContentCall.enqueue(new retrofit2.Callback<AudioContent>() {
            @Override
            public void onResponse(retrofit2.Call<AudioContent> call, retrofit2.Response<AudioContent> response) {
                try {
                    // Only a non-null body moves the chain on, and the content is stored on
                    // MainActivity before getCurrentIP so openMainApp can read it later. An empty
                    // body, or any exception thrown here, shows the no-data view and ends the
                    // chain.
                    if (response.body() != null) {
                        ((MainActivity)getActivity()).setAudioContent(response.body());
                        getCurrentIP();
                    } else {
                        content.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    content.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                // The spinner is hidden in every case; on success the launch layout stays on
                // screen until openMainApp replaces the fragment.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<AudioContent> call, Throwable t) {
                content.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the device's public IP on MainActivity when it can, then registers the device. Both
     * callbacks continue the chain, so the IP is optional.
     */
    private void getCurrentIP() {
        IpService ipService = IpServiceFactory.IP_SERVICE.create();
        retrofit2.Call<Ip> ipCall = ipService.getPublicIp();
        ipCall.enqueue(new retrofit2.Callback<Ip>() {

            @Override
            public void onResponse(retrofit2.Call<Ip> call, retrofit2.Response<Ip> response) {
                // getActivity is checked because the fragment may have been detached while the
                // request ran.
                if (response.body() != null && getActivity() != null) {
                    ((MainActivity) getActivity()).setIp(response.body().getIp());
                }
                launchDeviceService();
            }

            @Override
            public void onFailure(retrofit2.Call<Ip> call, Throwable t) {
                launchDeviceService();
            }
        });
    }

    /**
     * Sends the advertising id stored by onPostExecute, together with the fixed radio id, to the
     * device endpoint. Success and failure both open the main app, so registration never blocks
     * navigation.
     */
    public void launchDeviceService() {
        DeviceService deviceService = ServiceFactory.DEVICE_SERVICE.create();
        // An empty advertising id is sent when tracking is off or the lookup failed.
        retrofit2.Call<Void> callDevice = deviceService.storeDevice(new DeviceRequest(RadioApplication.getAdvertisingId(), Keys.SharedPreferenceKeys.RADIO_ID));
        callDevice.enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                openMainApp();
            }

            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                openMainApp();
            }
        });
    }

    /**
     * Picks the first screen from the app flags in the stored content. It shows discover when
     * flag_discover is "1", otherwise radio when flag_radio is "1", otherwise podcasts. For radio
     * and podcasts a list screen is used when there is more than one item; otherwise the single
     * item opens directly. For example, one radio goes straight to RadioSongsFragment for
     * radios.get(0).
     */
    private void openMainApp(){
        // The user may have left before the chain ended: a detached fragment has no activity.
        if (getActivity() == null) return;
        if (((MainActivity)getActivity()).getAudioContent().getApp().getFlag_discover() != null && ((MainActivity)getActivity()).getAudioContent().getApp().getFlag_discover().equals("1")) {
            // commitAllowingStateLoss lets the swap happen even when the callback arrives after
            // the activity has saved its state, where commit would throw.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, DiscoverFragment.newInstance(), "DiscoverFragment").commitAllowingStateLoss();
        } else if (((MainActivity)getActivity()).getAudioContent().getApp().getFlag_radio() != null && ((MainActivity)getActivity()).getAudioContent().getApp().getFlag_radio().equals("1")) {
            if (((MainActivity)getActivity()).getAudioContent().getResources().getRadios().size() > 1) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, RadiosFragment.newInstance(), "RadiosFragment").commitAllowingStateLoss();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, RadioSongsFragment.newInstance((MainActivity) getActivity(), ((MainActivity)getActivity()).getAudioContent().getResources().getRadios().get(0), ""), "RadioSongsFragment").commitAllowingStateLoss();
            }
        } else {
            if (((MainActivity)getActivity()).getAudioContent().getResources().getPodcasts().size() > 1) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, PodcastFragment.newInstance(), "PodcastFragment").commitAllowingStateLoss();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, PodcastEpisodesFragment.newInstance((MainActivity) getActivity(), ((MainActivity)getActivity()).getAudioContent().getResources().getPodcasts().get(0), null, null), "PodcastEpisodesFragment").commitAllowingStateLoss();
            }
        }
        ((MainActivity) getActivity()).showBottomAppBar();
    }
}
