/*
 * Passes the position and a type string, so one listener can tell kinds of card apart.
 */
package unnamed;

/**
 * A card clicked at a position, with its type.
 */
public interface ItemClickListener {
    void onItemClick(int position, String type);
}
