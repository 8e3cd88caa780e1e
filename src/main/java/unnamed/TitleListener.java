/*
 * Single-method callback receiving one String title through onTitle.
 */
package unnamed;

public interface TitleListener {

    void onTitle(String title);
}
