package cn.valririo.www.otto;

import com.f.b.b_2;
import com.f.b.i;

public class BusProvider {
    /**
     * One instance is built at class load, and every caller of getInstance gets that same object.
     */
    private static final b_2 BUS = new b_2(i.awP);

    public static b_2 getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
