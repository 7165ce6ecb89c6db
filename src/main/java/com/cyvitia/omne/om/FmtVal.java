/*
 * Holds a format string, an optional default value gated by hasDef, and a row flag that starts
 * false and is switched by setRowFlag and clearRowFlag.
 */
package com.cyvitia.omne.om;

class FmtVal {
	private String PRI_sFmt, PRI_sDef;
	private boolean PRI_yHasDef, PRI_yHasRow;

	public String getFmt() {
		return PRI_sFmt;
	}

	public boolean hasDef() {
		return PRI_yHasDef;
	}

	public String getDef() {
		return PRI_sDef;
	}

	public void setRowFlag() {
		PRI_yHasRow = true;
	}

	public void clearRowFlag() {
		PRI_yHasRow = false;
	}

	public boolean hasRow() {
		return PRI_yHasRow;
	}

	public FmtVal(String sFmt, boolean yHasDef, String sDef) {
		PRI_sFmt = sFmt;
		PRI_yHasDef = yHasDef;
		PRI_sDef = sDef;
		PRI_yHasRow = false;
	}
}
