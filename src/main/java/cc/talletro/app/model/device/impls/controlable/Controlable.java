package cc.talletro.app.model.device.impls.controlable;

/** A device the app switches on and off by sending its open or close protocol. */
public interface Controlable extends OnOFFState {
}
