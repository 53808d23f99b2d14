/* Stand-in for AdMob's URL fetcher, which no registry serves; the error listener only names it. */
package ads.integration;

final class UrlFetcher {
}
