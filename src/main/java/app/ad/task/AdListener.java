/*
 * Receives one ad request's outcome: the offers on success, or an error code and message.
 */
package app.ad.task;

import java.util.List;

public interface AdListener {
    void onSuccess(List<AdOffer> offers);

    void onError(int code, String message);
}
