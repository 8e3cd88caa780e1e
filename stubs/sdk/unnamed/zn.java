// Stand-in for the Twitter SDK's call result, under the minified name the app calls; the
// stand-in calls never succeed, so none is made.
package unnamed;

public class zn<T> {
}
