/*
 * Keeps one instance of each business service, keyed by class name, and runs their configuration
 * checks once on a background thread. Building the singleton instantiates DeepService,
 * InitConfigService, TimeService and DailyService into a static map that getService reads, so
 * lookups return null until getInstance has run.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.DailyService;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceManager{

    public static ServiceManager serviceManager;

    /**
     * Insertion order is kept, which is the order checkService visits the services.
     */
    private static Map<String, BaseService> serviceMap = new LinkedHashMap<>();

    public static synchronized ServiceManager getInstance() {
        if(serviceManager == null) {
            serviceManager = new ServiceManager();
        }
        return serviceManager;
    }

    private ServiceManager() {
        init();
    }

    /**
     * Unchecked cast by class name; returns null for a class never registered or whose
     * construction failed.
     */
    public static <T extends BaseService> T getService(Class<T> sCls) {
        return (T) serviceMap.get(sCls.getName());
    }

    private void init() {
        registerService(DeepService.class);
        registerService(InitConfigService.class);
        registerService(TimeService.class);
        registerService(DailyService.class);
    }

    /**
     * Needs an accessible no-argument constructor; any construction error is swallowed and the
     * service is simply absent from the map.
     */
    private <S extends BaseService>void registerService(Class<S> sCls) {
        try {
            S s = sCls.newInstance();
            serviceMap.put(sCls.getName(), s);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so the checks run at most once per process however many times checkService is
     * called.
     */
    private static final AtomicBoolean hasCheck = new AtomicBoolean();

    public void checkService() {
        new Thread(){
            @Override
            public void run() {
                try {
                    // Only the first caller wins the compare-and-set; every later call starts a
                    // thread that ends at once.
                    if(hasCheck.compareAndSet(false, true)) {
                        Set<Map.Entry<String, BaseService>> set = serviceMap.entrySet();
                        for(Map.Entry<String, BaseService> baseService : set) {
                            BaseService service = baseService.getValue();
                            // waitForUpdate is called before the next service's check begins. An
                            // exception in any service ends the loop, leaving the remaining
                            // services unchecked while the flag stays set.
                            service.checkConfigUpdate();
                            service.waitForUpdate();
                        }
                    }
                } catch (Exception e) {
                    XSSDKDebug.onError("ERROR_ServiceManager_checkService", e);
                }
            }
        }.start();
    }
}
