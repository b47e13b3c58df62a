/*
 * Holds one season's title and up to four episode-link lists, one per alternative.
 */
package angry.developer.kinogo;

import java.util.ArrayList;

class Season {
    ArrayList<String> fourthLinks;
    ArrayList<String> firstLinks;
    ArrayList<String> secondLinks;
    String title;
    ArrayList<String> thirdLinks;

    Season() {
    }
}
