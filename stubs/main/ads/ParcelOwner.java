/* Stand-in for AdMob's owner of URL-ping threads, which no registry serves; the thread only names it. */
package ads;

public class ParcelOwner {
}
