/*
 * ActionHandler calls onStart first; onResult's errorMessage is null whenever state is true.
 */
package app.ad.task;

public interface ActionListener {
    void onStart();

    void onResult(boolean state, String errorMessage);
}
