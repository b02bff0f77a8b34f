/*
 * Makes every address type render its text through a CellAddressFactory's naming mode.
 */
package core;

public interface SpreadsheetAddress {
	public abstract String toString(CellAddressFactory caf);
}
