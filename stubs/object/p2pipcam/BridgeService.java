// Stand-in for the P2P camera SDK's bridge service, which hands the native SDK's callbacks (here:
// LAN search results of the stand-in cameras) to the app.
package object.p2pipcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BridgeService extends Service {
	private static AddCameraInterface sAddCameraInterface;

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
				String strIpAddr, int port);
	}

	public static void setAddCameraInterface(AddCameraInterface addCameraInterface) {
		sAddCameraInterface = addCameraInterface;
	}

	/** called by the native side for each camera a search finds */
	public static void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
			String strIpAddr, int port) {
		AddCameraInterface callback = sAddCameraInterface;
		if (callback != null)
			callback.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
