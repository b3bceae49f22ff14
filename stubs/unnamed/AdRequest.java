// Stand-in for the ad SDK's request: carries nothing, since the stand-in ads need nothing.
package unnamed;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Returns a new, empty request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
