// Stand-in for Minecraft's SavedData: world data that the mod marks as changed; the stand-in
// saves every instance on stop, changed or not.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public void setDirty() {
    }
}
