package com.garsalia.unitof;

public enum Y
{	
	// Number of units in one kilogram-force metre.
	DYNCM (9.80665E07),          // dyne centimetre
	/**
	 * One newton is 1E05 dynes, so DYNM is 9.80665 times 1E05.
	 */
	DYNM (980665.0),
	DYNMM (9.80665E08),
	GFCM (100000.0),             // gram-force centimetre
	GFM (1000.0),
	GFMM (1E06),
	KGFCM (100.0),               // kilogram-force centimetre
	KGFM (1.0),
	KGFMM (1000.0),
	KNM (0.00980665),            // kilonewton metre
	NCM  (980.665),              // newton centimetre
	NM  (9.80665),               // newton metre
	NMM (9806.65),               // newton millimetre
	OZFFT (115.7282185748),      // ounce-force foot
	OZFIN (1388.738622898),      // ounce-force inch
	LBFFT (7.23301357557),       // pound-force foot
	LBFIN (86.79616290684);      // pound-force inch
	
	/**
	 * How many of this unit make one kilogram-force metre. One kgf is 9.80665 N, so NM is 9.80665
	 * and KNM is a thousandth of that.
	 */
	public final double TO_KGFM;
	
	Y(double TO_KGFM)
	{
		this.TO_KGFM = TO_KGFM;
	}
}
