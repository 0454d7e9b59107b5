package org.bukkit.craftbukkit;

import java.io.File;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/** The stand-in server in a package with no version segment, as newer servers have. */
public class UnversionedServer extends CraftServer {

    public UnversionedServer(File folder) {
        super(folder);
    }
}
