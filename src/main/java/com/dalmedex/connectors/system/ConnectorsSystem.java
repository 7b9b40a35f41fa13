/*
 * Walks the entity tree depth-first from a solution, letting every entity that carries a
 * connection aspect solve its own connectors, and then empties three static lookup maps. Between
 * those two steps the maps are shared state for the whole walk: they pair original connection keys
 * with newly drawn keys in both directions, and original entity ids with their clones. Because the
 * maps are static, every caller sees the same contents until the walk that ends in
 * clearCloneCache.
 */
package com.dalmedex.connectors.system;

import com.dalmedex.connectors.IceConnectionAspect;
import com.dalmedex.icebox.icecore.aspects.IceIdAspect;
import com.dalmedex.icebox.icecore.aspects.utilities.NodeAspectUtilities;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.util.HashMap;

import net.dirtt.icelib.main.Solution;
import net.dalmedex.icebox.utilities.IDPool;

public class ConnectorsSystem {

    public static void solveConnectors(Solution solution) {
        // The solution is both the context handed to each aspect and the root of the walk; each
        // parent is solved before its children.
        solveConnectorsRecursive(solution, solution); // this will solve every single connection
        // Runs only after the whole tree is visited, so key and clone lookups stay consistent for
        // every entity solved in this pass.
        clearCloneCache();
    }

    private static void solveConnectorsRecursive(Solution solution, IceEntity entity) {
        IceConnectionAspect connectionAspect = (IceConnectionAspect) entity.findAspect(IceConnectionAspect.class);
        if (connectionAspect != null) {
            connectionAspect.solveConnectors(solution);
        }
        // The child count is read once before looping, and null children are skipped rather than
        // descended into.
        int count = NodeAspectUtilities.getChildCount(entity);
        for (int childIndex = 0; childIndex < count; childIndex++) {
            IceEntity child = NodeAspectUtilities.getChildAt(entity, childIndex);
            if (child != null) {
                solveConnectorsRecursive(solution, child);
            }
        }
    }

    private static void clearCloneCache() {
        originalToNewKeys.clear();
        newToOriginalKeys.clear();
        originalsToClones.clear();
    }

    /**
     * Together with newToOriginalKeys this maps keys both ways, so a key can be traced back
     * through getOriginalKey.
     */
    private static HashMap<Long, Long> originalToNewKeys = new HashMap<>();
    private static HashMap<Long, Long> newToOriginalKeys = new HashMap<>();
    /**
     * Keyed by the original entity's IceIdAspect unique id, not by the entity object itself.
     */
    private static HashMap<Long, IceEntity> originalsToClones = new HashMap<>();

    /**
     * Repeated calls with one original key return the same new key until the cache is cleared; for
     * example, the first call with 7 draws a fresh id such as 100, and later calls with 7 return
     * 100 again.
     */
    public static long getNewConnectionKey(long originalConnectionKey) {
        Long newKey = originalToNewKeys.get(originalConnectionKey);
        if (newKey == null) {
            newKey = IDPool.getIDPool().getUniqueId();
            originalToNewKeys.put(originalConnectionKey, newKey);
        }
        newToOriginalKeys.put(newKey, originalConnectionKey);
        return newKey;
    }

    /**
     * Compares by identity, so passing the same object as both clone and original stores nothing,
     * and a later clone of the same original replaces the earlier one.
     */
    public static void storeReference(IceEntity newHost, IceEntity originalHost) {
        // newHost is the entity you just make, the CLONE
        // originalHost is the entity you cloned from, the ORIGINAL
        if (originalHost != newHost) {
            long originalId = ((IceIdAspect) originalHost.getAspect(IceIdAspect.class)).getUniqueId();

            originalsToClones.put(originalId, newHost);
        }
    }

    public static IceEntity getStoredReference(IceEntity iceEntity) {
        // iceEntity is the original; returns the clone stored for it, or null if none was stored.
        long uniqueId = ((IceIdAspect) iceEntity.getAspect(IceIdAspect.class)).getUniqueId();
        return originalsToClones.get(uniqueId);
    }

    /**
     * Returns -1 for a key that has no recorded original, so a real original key of -1 cannot be
     * told apart from "unknown".
     */
    public static long getOriginalKey(long connectionKey) {
        Long key = newToOriginalKeys.get(connectionKey);
        if (key == null) {
            return -1;
        } else {
            return key;
        }
    }



}
