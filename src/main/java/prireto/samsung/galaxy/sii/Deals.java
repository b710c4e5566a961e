package prireto.samsung.galaxy.sii;

/**
 * The Deals tab: the deals page at the site_name extra, shown as About shows a page.
 */
public class Deals extends About {
}
