/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package cc.talletro.smarthome.hd.event;

public class RefreshIRCategoryEvent {
}
