// Stand-in for Fabric Loader's client entrypoint type (Fabric is served by no registry here).
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
