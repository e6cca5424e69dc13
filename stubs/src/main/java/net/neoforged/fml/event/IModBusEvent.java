// Stand-in for NeoForge's IModBusEvent: marks the events posted on each mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
