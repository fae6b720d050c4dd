/*
 * Holds one Otto Bus shared by the whole process, built with ThreadEnforcer.ANY so that any thread
 * may post to it or register with it.
 */
package cn.valririo.www.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    /**
     * Private, so the bus is reached only through getInstance.
     */
    private BusProvider() {
    }
}
