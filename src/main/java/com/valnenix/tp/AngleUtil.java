/*
 * Turns pairs of GPS fixes into one of eight Chinese compass labels, based on the bearing from the
 * first point to the second. MyLatLng converts a coordinate to radians and local earth radii.
 * getAngle uses those to compute a bearing clockwise from north, and getDistance measures the
 * great-circle gap in meters. The stateful getDirect overload keeps the last fix in static fields.
 * All callers in the process therefore share that state, so calls must come from one sequence of
 * positions.
 */
package com.valnenix.tp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于得到常用的东南西北等方向
 */
public class AngleUtil {
	/**
	 * Previous fix used as point A by the stateful getDirect; (0, 0) means no fix has been
	 * recorded yet.
	 */
	public static String lastStreemName = "";
	public static double lastLat = 0;
	public static double lastLng = 0;
	public static double distance = 0;
	/**
	 * Start point and distance, reset to zero by task every three minutes once the timer exists.
	 */
	public static double startLat = 0;
	public static double startLng = 0;
	public static Timer timer = null;

	static class MyLatLng {
		double m_LoDeg;
		double m_LoMin;
		double m_LoSec;
		double m_Longitude;
		double m_RadLo;
		double m_LaDeg;
		double m_LaMin;
		double m_LaSec;
		double m_Latitude;
		double m_RadLa;
		/**
		 * Earth radii in meters; radiusMeridian blends them linearly by latitude, giving 6378137
		 * at the equator and 6356725 at the poles.
		 */
		static final double equatorialRadius = 6378137;
		static final double polarRadius = 6356725;
		double radiusMeridian;
		double radiusParallel;

		public MyLatLng(double latitude, double longitude) {
			this.m_LoDeg = (int) longitude;
			this.m_LoMin = (int) ((longitude - m_LoDeg) * 60);
			this.m_LoSec = (longitude - m_LoDeg - m_LoMin / 60) * 3600;
			this.m_LaDeg = (int) latitude;
			this.m_LaMin = (int) ((latitude - m_LaDeg) * 60);
			this.m_LaSec = (latitude - m_LaDeg - m_LaMin / 60) * 3600;
			this.m_Longitude = longitude;
			this.m_Latitude = latitude;
			this.m_RadLo = longitude * Math.PI / 180.;
			this.m_RadLa = latitude * Math.PI / 180.;
			this.radiusMeridian = polarRadius + (equatorialRadius - polarRadius)
					* (90 - m_Latitude) / 90;
			// Radius of the circle of latitude, used to turn a longitude difference in radians
			// into an east-west distance in meters.
			this.radiusParallel = radiusMeridian * Math.cos(m_RadLa);
		}
	}

	static TimerTask task = new TimerTask() {
		public void run() {
			distance = 0;
			startLat = 0;
			startLng = 0;
		}
	};

	/**
	 * 根据A、B两点计算方向
	 */
	public static String getDirect(double lat_a_1, double lng_a_1, double lat_a, double lng_a) {
		MyLatLng A = new MyLatLng(lat_a_1, lng_a_1);
		MyLatLng B = new MyLatLng(lat_a, lng_a);
		String direct = "";
		double angle_Threshold_Value = 15;// 角度阀值

		double angle_Upper_Limit_Value = 360 - angle_Threshold_Value;
		// Bands are 30 degrees wide around each cardinal point and 60 around each diagonal. For
		// example, an angle of 200 falls in 195..255 and yields 西南. Equal points give NaN from
		// getAngle, so no band matches and the empty string is returned.
		double angle = getAngle(A, B);
		if (angle > angle_Upper_Limit_Value && angle <= 360 || angle >= 0
				&& angle < angle_Threshold_Value) {// 上限
			direct = "北";
		}
		if (angle >= angle_Threshold_Value && angle <= 90 - angle_Threshold_Value) {
			direct = "东北";
		}
		if (angle > 90 - angle_Threshold_Value && angle < 90
				+ angle_Threshold_Value) {// 90度
			direct = "东";
		}
		if (angle >= 90 + angle_Threshold_Value && angle <= 180 - angle_Threshold_Value) {
			direct = "东南";
		}
		if (angle > 180 - angle_Threshold_Value
				&& angle < 180 + angle_Threshold_Value) {// 180度
			direct = "南";
		}
		if (angle >= 180 + angle_Threshold_Value && angle < 270 - angle_Threshold_Value) {
			direct = "西南";
		}
		if (angle > 270 - angle_Threshold_Value
				&& angle < 270 + angle_Threshold_Value) {// 270度
			direct = "西";
		}
		if (angle >= 270 + angle_Threshold_Value && angle <= 360 - angle_Threshold_Value) {
			direct = "西北";
		}
		return direct;
	}

	/**
	 * 
	 * @param streemName
	 *            巷道名称
	 * @param lat_a
	 *            A点纬度值
	 * @param lng_a
	 *            A点经度值
	 * @return 最终方向
	 */
	public static String getDirect(String streemName, double lat_a, double lng_a) {
		// The first call creates the timer, which runs task after 180000 ms and then every 180000
		// ms on its own thread.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 180000,180000);
		}
		if (0 == startLat && 0 == startLng) {
			startLat = lat_a;
			startLng = lng_a;
			distance = 0;
		} else {
			distance = getDistance(startLat, startLng, lat_a, lng_a);
		}
		
		String direct = "";
		
		// A first fix or a repeated identical fix is only stored, since no bearing can be taken
		// from a zero-length move.
		if (0 == lastLat && 0 == lastLng) {
			lastStreemName = streemName;
			lastLat = lat_a;
			lastLng = lng_a;
			return direct;
		}else if(lastLat == lat_a && lastLng == lng_a){
			lastStreemName = streemName;
			lastLat = lat_a;
			lastLng = lng_a;
			return direct;
		}

		// Replaces the start-based distance just computed with the gap from the last stored fix.
		distance = getDistance(lastLat, lastLng, lat_a, lng_a);

		// Moves shorter than 15 m return without updating the last fix, so small steps add up
		// until the position is 15 m from it.
		if (distance < 15)
			return direct;

		MyLatLng A = new MyLatLng(lastLat, lastLng);
		MyLatLng B = new MyLatLng(lat_a, lng_a);

		double angle_Threshold_Value = 15;// 角度阀值

		double angle_Upper_Limit_Value = 360 - angle_Threshold_Value;
		double angle = getAngle(A, B);
		if (angle > angle_Upper_Limit_Value && angle <= 360 || angle >= 0
				&& angle < angle_Threshold_Value) {// 上限
			direct = "北";
		}
		if (angle >= angle_Threshold_Value && angle <= 90 - angle_Threshold_Value) {
			direct = "东北";
		}
		if (angle > 90 - angle_Threshold_Value && angle < 90
				+ angle_Threshold_Value) {// 90度
			direct = "东";
		}
		if (angle >= 90 + angle_Threshold_Value && angle <= 180 - angle_Threshold_Value) {
			direct = "东南";
		}
		if (angle > 180 - angle_Threshold_Value
				&& angle < 180 + angle_Threshold_Value) {// 180度
			direct = "南";
		}
		if (angle >= 180 + angle_Threshold_Value && angle < 270 - angle_Threshold_Value) {
			direct = "西南";
		}
		if (angle > 270 - angle_Threshold_Value
				&& angle < 270 + angle_Threshold_Value) {// 270度
			direct = "西";
		}
		if (angle >= 270 + angle_Threshold_Value && angle <= 360 - angle_Threshold_Value) {
			direct = "西北";
		}
		lastStreemName = streemName;
		lastLat = lat_a;
		lastLng = lng_a;
		return direct;

	}

	/**
	 * Sample run: B is south and slightly west of A, so getAngle lands in the third quadrant at
	 * about 187 degrees and 南 is printed.
	 */
	public static void main(String[] args) {
		MyLatLng A = new MyLatLng(36.065247,120.395384 );
		MyLatLng B = new MyLatLng(36.064526, 120.395277);
		String direct = "";
		double angle_Threshold_Value = 15;// 角度阀值

		double angle_Upper_Limit_Value = 360 - angle_Threshold_Value;
		double angle = getAngle(A, B);
		if (angle > angle_Upper_Limit_Value && angle <= 360 || angle >= 0
				&& angle < angle_Threshold_Value) {// 上限
			direct = "北";
		}
		if (angle >= angle_Threshold_Value && angle <= 90 - angle_Threshold_Value) {
			direct = "东北";
		}
		if (angle > 90 - angle_Threshold_Value && angle < 90
				+ angle_Threshold_Value) {// 90度
			direct = "东";
		}
		if (angle >= 90 + angle_Threshold_Value && angle <= 180 - angle_Threshold_Value) {
			direct = "东南";
		}
		if (angle > 180 - angle_Threshold_Value
				&& angle < 180 + angle_Threshold_Value) {// 180度
			direct = "南";
		}
		if (angle >= 180 + angle_Threshold_Value && angle < 270 - angle_Threshold_Value) {
			direct = "西南";
		}
		if (angle > 270 - angle_Threshold_Value
				&& angle < 270 + angle_Threshold_Value) {// 270度
			direct = "西";
		}
		if (angle >= 270 + angle_Threshold_Value && angle <= 360 - angle_Threshold_Value) {
			direct = "西北";
		}
		System.out.println(direct + "," + getAngle(A, B));
	}

	// a点出发，距离distance，偏转angle的点
	public static MyLatLng getMyLatLng(MyLatLng A, double distance, double angle) {
		// distance is in kilometers and angle is a bearing clockwise from north, so sin gives the
		// east offset and cos the north offset in meters. For example, 1 km at 90 degrees gives Dx
		// 1000 and Dy about 0.
		double Dx = distance * 1000 * Math.sin(Math.toRadians(angle));//角度转弧度
		double Dy = distance * 1000 * Math.cos(Math.toRadians(angle));
		// Dividing each offset by the matching local radius gives a change in radians, which is
		// added to A's coordinate and converted back to degrees.
		double bjd = (Dx / A.radiusParallel + A.m_RadLo) * 180 / Math.PI;
		double bwd = (Dy / A.radiusMeridian + A.m_RadLa) * 180 / Math.PI;
		return new MyLatLng(bwd, bjd);
	}

	public static double getAngle(MyLatLng A, MyLatLng B) {
		double Dx = (B.m_RadLo - A.m_RadLo) * A.radiusParallel;
		double Dy = (B.m_RadLa - A.m_RadLa) * A.radiusMeridian;
		// Acute angle between the move and the north-south axis; a Dy of zero makes the ratio
		// infinite and the angle 90.
		double angle = Math.atan(Math.abs(Dx / Dy)) * 180. / Math.PI;
		double dLo = B.m_Longitude - A.m_Longitude;
		double dLa = B.m_Latitude - A.m_Latitude;
		// Quadrant is chosen by the signs of the degree differences. East and north keeps the
		// angle, east and south maps to 180 minus it, west and south to 180 plus it, and west and
		// north to 360 minus it.
		if (dLo > 0 && dLa <= 0) {
			angle = (90. - angle) + 90;
		} else if (dLo <= 0 && dLa < 0) {
			angle = angle + 180.;
		} else if (dLo < 0 && dLa >= 0) {
			angle = (90. - angle) + 270;
		}
		return angle;
	}

	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		// Haversine formula on a sphere of radius 6367000 m; one degree of latitude difference
		// gives about 111125 m.
		int EARTH_RADIUS = 6367000;// 地球半径(米)
		double lat_pointone = Math.PI * lat1 / 180.0;
		double lat_pointtwo = Math.PI * lat2 / 180.0;
		double dLongitude = (Math.PI * lng2 / 180.0)
				- (Math.PI * lng1 / 180.0);
		double calcLongitude = dLongitude;
		double stepOne = (lat_pointtwo - lat_pointone) / 2;
		double stepTwo = calcLongitude / 2;
		stepTwo = Math.pow(Math.sin(stepTwo), 2);
		stepOne = Math.pow(Math.sin(stepOne), 2);
		stepTwo = stepOne + Math.cos(lat_pointone) * Math.cos(lat_pointtwo)
				* stepTwo;
		// Math.min keeps the argument of asin at most 1 when rounding pushes the square root
		// slightly above it.
		stepTwo = 2 * Math.asin(Math.min(1, Math.sqrt(stepTwo)));
		double calculatedDistance = EARTH_RADIUS * stepTwo;
		return Math.round(calculatedDistance);
	}
}
