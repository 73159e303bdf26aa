/*
 * Callback the load and scan tasks call from onPostExecute when they finish without cancellation.
 */
package app.task3;

public interface OnResultListener {

   public void onResult(Object obj);
	
}
