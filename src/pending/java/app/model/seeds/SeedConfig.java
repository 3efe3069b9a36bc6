/*
 * Serializable holder for a version number, which starts at 1, and a list of SeedEntry items,
 * stored under the keys "version" and "seeds".
 */
package app.model.seeds;

import java.util.ArrayList;
import java.util.List;

import serialization.SerializedKey;

public class SeedConfig {
    @SerializedKey("version")
    private int version = 1;

    @SerializedKey("seeds")
    private List<SeedEntry> seeds = new ArrayList<>();

    public final List<SeedEntry> getSeeds() {
        return this.seeds;
    }

    public final void setSeeds(ArrayList<SeedEntry> list) {
        // The given list itself is stored, so later changes to it are visible through getSeeds.
        this.seeds = list;
    }

    public final void resetVersion() {
        // Sets the version back to 1, its starting value.
        this.version = 1;
    }
}
