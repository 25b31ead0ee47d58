/*
 * An affine 2D transform mapping (x, y) to (scaleX*x + shearX*y + translateX, shearY*x + scaleY*y
 * + translateY). multiply builds the transform that applies its first argument and then its
 * second. prepend and translate use it to put a new step in front of the current one. kind is 0
 * for a transform known to be the identity and -1 otherwise; equals and hashCode ignore it.
 */
package com.gallevio.scene;

public class Transform2D implements Cloneable {

	transient int kind = 0;

	double shearX, shearY, translateX, translateY, scaleX, scaleY;

	public Transform2D() {
		kind = 0;
		scaleX = scaleY = 1.0;
		shearX = shearY = 0;
		translateX = translateY = 0;
	}

	/**
	 * Arguments come in the order scaleX, shearY, shearX, scaleY, translateX, translateY, as in
	 * set. kind is -1 even when the values form the identity.
	 */
	public Transform2D(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
		kind = -1;
		this.scaleX = scaleX;
		this.shearY = shearY;
		this.shearX = shearX;
		this.scaleY = scaleY;
		this.translateX = translateX;
		this.translateY = translateY;
	}

	public static Transform2D identity() {
		return (new Transform2D());
	}

	public static Transform2D scaling(double tx, double ty) {
		Transform2D t = new Transform2D();
		t.setScale(tx, ty);
		return (t);

	}

	Transform2D multiply(Transform2D t1, Transform2D t2) {

		// A point goes through t1 first and then through t2.
		return (new Transform2D(((t1.scaleX * t2.scaleX) + (t1.shearY * t2.shearX)),
				(t1.scaleX * t2.shearY) + (t1.shearY * t2.scaleY),
				(t1.shearX * t2.scaleX) + (t1.scaleY * t2.shearX),
				(t1.shearX * t2.shearY) + (t1.scaleY * t2.scaleY),
				(t1.translateX * t2.scaleX) + (t1.translateY * t2.shearX) + t2.translateX,
				(t1.translateX * t2.shearY) + (t1.translateY * t2.scaleY) + t2.translateY));
	}

	public void setScale(double sx, double sy) {
		scaleX = sx;
		scaleY = sy;
		// Replaces the whole transform, clearing translation and shear as well as setting the
		// scale.
		translateY = translateX = shearX = shearY = 0;
		if ((sx == 1) && (sy == 1)) {
			kind = 0;
		} else {
			kind = -1;
		}
	}

	public void set(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
		kind = -1;
		this.scaleX = scaleX;
		this.shearY = shearY;
		this.shearX = shearX;
		this.scaleY = scaleY;
		this.translateX = translateX;
		this.translateY = translateY;
	}

	public void copyFrom(Transform2D t) {
		set(t.scaleX, t.shearY, t.shearX, t.scaleY, t.translateX, t.translateY);
		// Keeps the source's kind instead of the -1 that set writes.
		kind = t.kind;
	}

	public void prepend(Transform2D t) {
		// The new step t runs before the existing transform. With this a scale by 2, translate(3,
		// 0) maps (1, 0) to (1 + 3) * 2 = 8. kind ends as -1, copied from the product.
		copyFrom(multiply(t, this));
	}

	public void translate(double tx, double ty) {
		prepend(new Transform2D(1, 0, 0, 1, tx, ty));
	}

	@Override
	public Object clone() {
		try {
			return (super.clone());
		} catch (CloneNotSupportedException e) {
			// Cannot be reached because the class implements Cloneable. All fields are primitives,
			// so the copy shares no state with the original.
			throw (new InternalError());
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;

		if (obj != this) {
			if (obj instanceof Transform2D) {
				Transform2D s = (Transform2D) obj;
				// Compared with !=, so 0.0 and -0.0 count as equal and a NaN field never matches.
				if ((scaleX != s.scaleX) || (shearX != s.shearX) || (translateX != s.translateX)
						|| (shearY != s.shearY) || (scaleY != s.scaleY) || (translateY != s.translateY)) {
					result = false;
				}
			} else {
				result = false;
			}
		}

		return (result);
	}

	@Override
	public int hashCode() {
					
		HashAccumulator hc = new HashAccumulator();
		hc.add(scaleX);
		hc.add(shearX);
		hc.add(translateX);
		hc.add(shearY);
		hc.add(scaleY);
		hc.add(translateY);
		
		return(hc.hashCode());
		
		
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();

		s.append(getClass().getName());
		s.append("[[");
		s.append(scaleX);
		s.append(", ");
		s.append(shearX);
		s.append(", ");
		s.append(translateX);
		s.append("], [");
		s.append(shearY);
		s.append(", ");
		s.append(scaleY);
		s.append(", ");
		s.append(translateY);
		s.append("]]");

		return (s.toString());
	}

}
