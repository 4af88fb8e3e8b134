/*
 * Captures one pointer of an Android touch event as a record: a touch id, a mapped phase, a view
 * id, coordinates as reported by the event and relative to the view's screen position, pressure,
 * and touch-major size. The constructor pulls every value from the MotionEvent for a single
 * pointer index and the given view, converting the action through convertToIosTouchPhase. The
 * record then converts to JSON, to a comma-joined line, or to a Parcel, where both PointF values
 * travel through writeValue and readValue.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionEventModel extends EventModel {
    public static final Creator<MotionEventModel> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14353);
            MotionEventModel motionEventModel = new MotionEventModel(parcel);
            AppMethodBeat.o(14353);
            return motionEventModel;
        }

        public final Object[] newArray(int i) {
            return new MotionEventModel[i];
        }
    };
    /**
     * The MotionEvent constructor always assigns both points, and toJSON and toString dereference
     * them without a null check.
     */
    public PointF absolutePoint;
    public float force;
    public int phase;
    public float radius;
    public PointF relativePoint;
    /**
     * Supplied by the caller, not read from the MotionEvent.
     */
    public int touchId;
    /**
     * Holds the view id as decimal text, or an empty string when no view was given.
     */
    public String viewId;

    /**
     * pointerIndex picks the pointer used for the absolute and relative points, pressure and touch size. With
     * hideAbsolutePoint set, (0,0) is stored in place of the coordinates.
     */
    public MotionEventModel(long timestamp, int touchId, MotionEvent motionEvent, int pointerIndex, View view, boolean hideAbsolutePoint) {
        AppMethodBeat.i(14356);
        this.timestamp = timestamp;
        this.touchId = touchId;
        // Hiding affects only the absolute point; relativePoint below still uses the real
        // coordinates.
        if (!hideAbsolutePoint) {
            this.absolutePoint = new PointF(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
        } else {
            this.absolutePoint = new PointF(0.0f, 0.0f);
        }
        this.viewId = getViewId(view);
        // Stays {0,0} when view is null, so relativePoint then equals the raw event coordinates.
        int[] iArr = new int[2];
        if (view != null) {
            view.getLocationOnScreen(iArr);
        }
        // Uses getX()/getY() of the sampled pointerIndex, minus the view's screen
        // origin. For example, x 300 with the view at screen x 100 gives 200.
        this.relativePoint = new PointF(motionEvent.getX(pointerIndex) - ((float) iArr[0]), motionEvent.getY(pointerIndex) - ((float) iArr[1]));
        // Pressure and touch-major size come from the same pointer index as the coordinates.
        this.force = motionEvent.getPressure(pointerIndex);
        this.radius = motionEvent.getTouchMajor(pointerIndex);
        // getActionMasked strips the pointer index bits, so a second finger going down
        // (ACTION_POINTER_DOWN, 5) maps to phase 0, the same as the first finger.
        this.phase = convertToIosTouchPhase(motionEvent.getActionMasked());
        AppMethodBeat.o(14356);
    }

    protected MotionEventModel(Parcel parcel) {
        super(parcel);
        AppMethodBeat.i(14354);
        this.touchId = parcel.readInt();
        this.phase = parcel.readInt();
        this.viewId = parcel.readString();
        // readValue restores the PointF written by writeValue, using PointF's class loader to
        // resolve the class.
        this.absolutePoint = (PointF) parcel.readValue(PointF.class.getClassLoader());
        this.relativePoint = (PointF) parcel.readValue(PointF.class.getClassLoader());
        this.force = parcel.readFloat();
        this.radius = parcel.readFloat();
        AppMethodBeat.o(14354);
    }

    /**
     * A view with no id reports View.NO_ID, which gives "-1".
     */
    private String getViewId(View view) {
        AppMethodBeat.i(14355);
        if (view == null) {
            AppMethodBeat.o(14355);
            return "";
        }
        String num = Integer.toString(view.getId());
        AppMethodBeat.o(14355);
        return num;
    }

    public int describeContents() {
        return 0;
    }

    @Override // sg.bigo.sdk.antisdk.bio.models.EventModel
    public JSONObject toJSON() throws JSONException {
        AppMethodBeat.i(14357);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("t", this.timestamp);
        jSONObject.put("tid", this.touchId);
        jSONObject.put("p", this.phase);
        jSONObject.put("vid", this.viewId);
        // Coordinates are floats widened to double; a NaN value would make put throw
        // JSONException.
        jSONObject.put("x", (double) this.absolutePoint.x);
        jSONObject.put("y", (double) this.absolutePoint.y);
        jSONObject.put("rx", (double) this.relativePoint.x);
        jSONObject.put("ry", (double) this.relativePoint.y);
        jSONObject.put("f", (double) this.force);
        jSONObject.put("r", (double) this.radius);
        AppMethodBeat.o(14357);
        return jSONObject;
    }

    public String toString() {
        AppMethodBeat.i(14358);
        // Unlike the sensor models, these floats use plain string conversion rather than
        // FloatFormatter. The line holds ten fields, from timestamp to radius.
        String str = this.timestamp + EventModel.EVENT_FIELD_DELIMITER + this.touchId + EventModel.EVENT_FIELD_DELIMITER + this.phase + EventModel.EVENT_FIELD_DELIMITER + this.viewId + EventModel.EVENT_FIELD_DELIMITER + this.absolutePoint.x + EventModel.EVENT_FIELD_DELIMITER + this.absolutePoint.y + EventModel.EVENT_FIELD_DELIMITER + this.relativePoint.x + EventModel.EVENT_FIELD_DELIMITER + this.relativePoint.y + EventModel.EVENT_FIELD_DELIMITER + this.force + EventModel.EVENT_FIELD_DELIMITER + this.radius;
        AppMethodBeat.o(14358);
        return str;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14359);
        // The order timestamp, touchId, phase, viewId, absolutePoint, relativePoint, force, radius
        // must match the Parcel constructor exactly.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.touchId);
        parcel.writeInt(this.phase);
        parcel.writeString(this.viewId);
        parcel.writeValue(this.absolutePoint);
        parcel.writeValue(this.relativePoint);
        parcel.writeFloat(this.force);
        parcel.writeFloat(this.radius);
        AppMethodBeat.o(14359);
    }

    // Maps Android masked action codes to iOS touch phase values.
    protected int convertToIosTouchPhase(int i) {
        // For example, MOVE (2) gives 1, CANCEL (3) gives 4, and POINTER_UP (6) gives 3, like UP.
        // Codes without a case, including 4, are returned unchanged.
        switch (i) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
            default:
                return i;
            case 5:
                return 0;
            case 6:
                return 3;
        }
    }
}
