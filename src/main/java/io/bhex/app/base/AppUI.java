package io.bhex.app.base;

/**
 * What every presenter may ask of its screen.
 */
public interface AppUI {
    /**
     * False once the screen is closing or gone; presenters stop touching it then.
     */
    boolean isAlive();

    void showProgressDialog(String title, String message);

    void dismissProgressDialog();
}
