package com.garsalia.unitof;

public enum X
{
	// Number of units in one second.
	AS (1E18),                    // attosecond
	C (3.1709791983764586e-10),   // century
	D (1.1574074074074073e-05),   // day
	DE (3.1709791983764586e-09),  // decade
	FS (1E15),                    // femtosecond
	FN (8.267195767195768e-07),   // fortnight
	/**
	 * GY uses 365.2425 days, JY 365.25 days and LY 366 days.
	 */
	GY (3.168873850680139e-08),   // Gregorian year
	H (0.0002777777777777778),    // hour
	JY (3.168808781402895e-08),   // Julian year
	LY (3.1623153207852664e-08),  // leap year
	MUS (1E06),                   // microsecond
	M (3.1709791983764586e-11),   // millennium
	MS (1000.0),                  // millisecond
	MIN (0.016666666666666666),   // minute
	MON (3.8051750380517503e-07), // month
	NS (1E09),                    // nanosecond
	PS (1E12),                    // picosecond
	S (1),                        // second
	WK (1.6534391534391535e-06),  // week
	/**
	 * A year of 365 days, which is 31,536,000 s. C, DE and M are this value divided by 100, 10 and
	 * 1000.
	 */
	Y (3.1709791983764586e-08);   // year

	/**
	 * How many of this unit make one second, so MS is 1000 and H is 1/3600.
	 */
	public final double TO_S;
	
	X(double TO_S)
	{
		this.TO_S = TO_S;
	}
	
}
