/*
 * Integer version constants running from one to twelve; CURRENT_VERSION points at the highest of
 * them, twelve.
 */
package cc.talletro.smarthome.hd.databases.entitys;

public interface Version {
	
	int VERSION_01 = 0x01;
	int VERSION_02 = 0x02;
	int VERSION_03 = 0x03;
	int VERSION_04 = 0x04;
	int VERSION_05 = 0x05;
	int VERSION_06 = 0x06;
	int VERSION_07 = 0x07;
	int VERSION_08 = 0x08;
	int VERSION_09 = 0x09;
	int VERSION_10 = 10;
	int VERSION_11 = 11;
	int VERSION_12 = 12;
	
	

	int CURRENT_VERSION = VERSION_12;

}
