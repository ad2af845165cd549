/*
 * Models a type-47 environment sensor that reports one of three states (in, out or busy) from its
 * endpoint data, epData, and turns that state into text, colors and icons. Two paths read the same
 * data. refreshDevice parses a hex field from epData into the human_state text that
 * parseSensorData returns. isStoped, isOpened and isClosed compare the whole of epData against
 * three compound commands built from the "01" prefix. The properties and view proxies use the
 * second path, checking busy first, then in, then out, and falling back to an N/A or exception
 * form when none match; initViewStatus writes its result back into human_state.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.controlable.OnOFFState;
import cc.talletro.app.model.device.impls.controlable.Stopable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.wan.util.StringUtil;

@DeviceClassify(
        category = Category.C_ENVIRONMENT,
        devTypes = {"47"})
public class WL_47_Human_Traffic extends SensorableDeviceImpl implements OnOFFState, Stopable {


    // The prefix and each state code are joined by createCompoundCmd into the full strings that
    // epData is compared with; the codes match the 0x01, 0x02 and 0x03 cases parsed in
    // disassembleCompoundCmd.
    private final static String DATA_STATE_PREFIX 	= "01";
    private final static String DATA_STATE_IN_01 	= "01";
    private final static String DATA_STATE_OUT_02	= "02";
    private final static String DATA_STATE_BUSY_03		= "03";
    
    private final static String DATA_STATE_IN 	= createCompoundCmd(DATA_STATE_PREFIX,DATA_STATE_IN_01);
    private final static String DATA_STATE_OUT	= createCompoundCmd(DATA_STATE_PREFIX,DATA_STATE_OUT_02);
    private final static String DATA_STATE_BUSY	= createCompoundCmd(DATA_STATE_PREFIX,DATA_STATE_BUSY_03);
    

    // OPEN icons stand for in, CLOSE for out and STOP for busy, following the OnOFFState and
    // Stopable protocols each state is reported under.
    private final static int SMALL_OPEN_D 	 = R.drawable.device_human_traffic_in;
    private final static int SMALL_CLOSE_D	 = R.drawable.device_human_traffic_out;
    private final static int SMALL_STOP_D	  = R.drawable.device_human_traffic_busy;
    private final static int SMALL_N_A_D   = R.drawable.device_human_traffic_n_a;

    private final static int BIG_OPEN_D 	 = R.drawable.device_human_traffic_in_big;
    private final static int BIG_CLOSE_D	= R.drawable.device_human_traffic_out_big;
    private final static int BIG_STOP_D		= R.drawable.device_human_traffic_busy_big;
    private final static int BIG_N_A_D 	= R.drawable.device_human_traffic_n_a_big;
    
    // Starts as the exception text and keeps it until a refresh parses a known code or
    // initViewStatus recomputes it, so a device with no data yet shows the exception text.
    private String human_state = getString(R.string.device_exception);
    
    public WL_47_Human_Traffic(Context context, String devID) {
        super(context, devID);
    }

    @Override
    public CharSequence parseSensorData(boolean isSimpleShow) {
        // Returns only the cached text with no span, so the result reflects the last refreshDevice
        // or initViewStatus rather than epData at call time.
        SpannableStringBuilder sb 		= new SpannableStringBuilder();
        sb.append(this.human_state);
        return sb;
    }

    @Override
    public void refreshDevice() {
        super.refreshDevice();
        // Parsing runs after the base refresh; a code outside the three known ones leaves
        // human_state as it was.
        disassembleCompoundCmd(this,epData);    //解析为复合指令
    }
    
    private void disassembleCompoundCmd(WL_47_Human_Traffic device, String data) {
        // Null, empty or data shorter than four characters leaves human_state unchanged; for
        // example "010" is ignored.
        if (StringUtil.isNullOrEmpty(data))
            return;
        if (data.length() < 4)
            return;
		// The selected field is read as hexadecimal, so "03" gives 3 and selects busy, while "0A"
		// gives 10, falls to default and keeps the previous text.
		switch (StringUtil.toInteger(device.substring(data, 2), 16)) {
		case 0x01:
			device.human_state = getString(R.string.device_state_in);
			break;
		case 0x02:
			device.human_state = getString(R.string.device_state_out);
			break;
		case 0x03:
			device.human_state = getString(R.string.device_state_busy);
			break;
		default:
			break;
		}
    }

    @Override
    public boolean isStoped() {
        // Busy is recognised only when epData matches the whole busy compound command, not just
        // its code field.
        return isSameAs(getStopProtocol(),epData);
    }

    @Override
    public String getStopSendCmd() {
        // The busy command doubles as the stop protocol, so getStopProtocol and isStoped use the
        // same string.
        return DATA_STATE_BUSY;
    }

    @Override
    public String getStopProtocol() {
        return getStopSendCmd();
    }

    @Override
    public boolean isOpened() {
        return isSameAs(getOpenProtocol(),epData);
    }

    @Override
    public boolean isClosed() {
        return isSameAs(getCloseProtocol(),epData);
    }

    @Override
    public String getOpenProtocol() {
        return DATA_STATE_IN;
    }

    @Override
    public String getCloseProtocol() {
        return DATA_STATE_OUT;
    }

    @Override
    protected IProperties createPropertiesProxy() {
        return new PropertiesProxy();
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ViewResourceProxy();
    }

    private class PropertiesProxy extends SimplePropeties {

        @Override
        public Drawable getStateSmallIcon() {
            // Checks run busy, in, out, in the same order as getStateBigPictureArray and
            // parseDataWithProtocol, with the N/A icon for any other data.
            if (isStoped()) {
                return getDrawable(SMALL_STOP_D);
            } else if (isOpened()) {
                return getDrawable(SMALL_OPEN_D);
            } else if (isClosed()) {
                return getDrawable(SMALL_CLOSE_D);
            } else {
                return getDrawable(SMALL_N_A_D);
            }
        }

        @Override
        public Drawable[] getStateBigPictureArray() {
            // Always a one-element array holding the large icon for the current state;
            // initViewStatus reads element 0.
            Drawable[] ds = new Drawable[1];
            if (isStoped()) {
                ds[0] = getDrawable(BIG_STOP_D);
            } else if (isOpened()) {
                ds[0] = getDrawable(BIG_OPEN_D);
            } else if (isClosed()) {
                ds[0] = getDrawable(BIG_CLOSE_D);
            } else {
                ds[0] = getDrawable(BIG_N_A_D);
            }
            return ds;
        }

        @Override
        public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
            // Unmatched data keeps the literal N/A in orange; busy is red, in is green and out is
            // orange like the default.
            String s = "N/A";
            int color = COLOR_NORMAL_ORANGE;
            if (isStoped()) {
                s = getString(R.string.device_state_busy);
                color = COLOR_ALARM_RED;
            } else if (isOpened()) {
                s = getString(R.string.device_state_in);
                color = COLOR_CONTROL_GREEN;
            } else if (isClosed()) {
                s = getString(R.string.device_state_out);
                color = COLOR_NORMAL_ORANGE;
            }
            return SpannableUtil.makeSpannable(s, new ForegroundColorSpan(getColor(color)));
        }

    }

    private class ViewResourceProxy extends SimpleViewResource {

        /**
         * Both views are null until onViewCreated looks them up, so initViewStatus must run after
         * it.
         */
        private TextView mView;
        private ImageView mBottomView;
       
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // attachToRoot is false, so the container only supplies layout parameters; the image
            // and text views are found by id in onViewCreated.
            return inflater.inflate(R.layout.device_ems,container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mBottomView 		= (ImageView) view.findViewById(R.id.dev_state_imageview_0);
            mView 		= (TextView) view.findViewById(R.id.dev_state_textview_0);
        }
       
        @Override
        public void initViewStatus() {
            super.initViewStatus();
            // Recomputes human_state from the protocol checks, overwriting whatever refreshDevice
            // parsed, and uses the exception text rather than N/A when nothing matches.
            human_state = 
            		isStoped() ? getString(R.string.device_state_busy)
                    : isOpened() ?  getString(R.string.device_state_in)
                    : isClosed() ?  getString(R.string.device_state_out)
                    : getString(R.string.device_exception);
            mBottomView.setImageDrawable(getStateBigPictureArray()[0]);
            mView.setText(human_state);
        }

    }
}
