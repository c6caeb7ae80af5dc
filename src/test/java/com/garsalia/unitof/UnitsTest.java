package com.garsalia.unitof;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UnitsTest {

    @Test
    void timeConversion() {
        assertEquals(1.5, 90 * X.H.TO_S / X.MIN.TO_S, 1e-12);
        assertEquals(86400, X.S.TO_S / X.D.TO_S, 1e-6);
    }

    @Test
    void torqueConversion() {
        assertEquals(9.80665, 1 * Y.NM.TO_KGFM / Y.KGFM.TO_KGFM, 1e-12);
        assertEquals(7.23301, 1 * Y.LBFFT.TO_KGFM / Y.KGFM.TO_KGFM, 1e-5);
    }
}
