/**
 * A mutable double vector whose methods store their results in this object. normalize skips
 * vectors with a squared length under 1e-20, cross stores a×b, and multiply stores the
 * component-wise product. cross needs a and b distinct from this, since x is overwritten before y
 * and z use it.
 */
public class Vector3 {

	public Vector3() {
		super();
	}
	public double x=0, y=0, z=0;


	public void set(double x,double y, double z) {
		this.x=x;
		this.y=y;
		this.z=z;
	}

	public void normalize() {
		double lread;
		try {
			lread = x*x+y*y+z*z;
			if (lread<1e-20) return;
			lread = Math.sqrt(lread);
			this.x/=lread;
			this.y/=lread;
			this.z/=lread;
	
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void cross(Vector3 a, Vector3 b) {
		try {
			this.x = a.y * b.z - a.z*b.y;
			this.y = a.z * b.x - a.x*b.z;
			this.z = a.x * b.y - a.y*b.x;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void multiply(Vector3 a, Vector3 b) {
		try {
			this.x=a.x*b.x;
			this.y=a.y*b.y;
			this.z=a.z*b.z;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

}
