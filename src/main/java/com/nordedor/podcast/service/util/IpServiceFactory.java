/*
 * Holds the single ServiceFactory for IpService, built on IP_SERVICE_URL, and the private
 * constructor stops instantiation.
 */
package com.nordedor.podcast.service.util;

import com.nordedor.podcast.service.IpService;
import com.nordedor.podcast.service.ServiceFactory;

public final class IpServiceFactory {

    public static final ServiceFactory<IpService> IP_SERVICE = new ServiceFactory<>(IpService.class, Keys.SharedPreferenceKeys.IP_SERVICE_URL);

    private IpServiceFactory() {
    }
}
