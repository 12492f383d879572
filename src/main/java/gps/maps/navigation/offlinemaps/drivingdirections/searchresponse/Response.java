/*
 * Gson model of the geocoding reply that URLConnection returns: each Feature has a full place
 * name, a short text and a center pair. features and center start as empty lists, so a reply that
 * lacks those keys leaves them empty.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.searchresponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The geocoding reply: the places found for a query.
 */
public class Response {

    @SerializedName("features")
    private List<Feature> features = new ArrayList<>();

    public List<Feature> getFeatures() {
        return features;
    }

    public static class Feature {

        @SerializedName("place_name")
        private String placeName;

        @SerializedName("text")
        private String text;

        /** Longitude at index 0, latitude at index 1. */
        @SerializedName("center")
        private List<Double> center = new ArrayList<>();

        public String getPlaceName() {
            return placeName;
        }

        public String getText() {
            return text;
        }

        public List<Double> getCenter() {
            return center;
        }
    }
}
