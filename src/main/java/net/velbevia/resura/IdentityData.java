/*
 * Persists the shared identity state in the overworld's saved data, stored as one JSON string
 * under "identities". get loads the stored state, or creates an empty one if there is none.
 */
package net.velbevia.resura;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class IdentityData extends SavedData {

    public IdentityState state = new IdentityState();

    public static IdentityData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(IdentityData::new, IdentityData::load, null),
                "stranger_identities");
    }

    private static IdentityData load(CompoundTag tag, HolderLookup.Provider registries) {
        IdentityData data = new IdentityData();
        // fromJson throws when the JSON yields no state, so a load never leaves state null.
        data.state = IdentityState.fromJson(tag.getString("identities"));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Gson serializes every field of IdentityState, so a field added there is saved here too.
        tag.putString("identities", state.toJson());
        return tag;
    }
}
