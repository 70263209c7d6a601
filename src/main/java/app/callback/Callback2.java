/*
 * Declares the callbacks that deliver a status code and a ZipInfo result.
 */
package app.callback;

import model.ZipInfo;

public interface Callback2 {

	void onStatus(int code);

	public void onResult(ZipInfo zipInfo);
}
