package zalsafen.daltaria;

/**
 * Told of each answer HttpService's requests get (HttpService.addListener), on the main thread.
 */
public interface ResponseListener {

    /**
     * @param address the address posted to
     * @param result  the answer's text, or null when the request failed
     */
    void onResponse(String address, String result);
}
