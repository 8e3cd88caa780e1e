// Stand-in for the Twitter SDK's tweet model, under the minified name the app calls (a type
// argument only).
package unnamed;

public class abp {
}
