package cfca.mobile.keydevice;

/**
 * Audio parameters of one phone model, as ConfigParam reads them from the configuration table.
 */
public class ParamBean {

	private String id;
	private String a;
	private String b;
	private String c;
	private String d;
	private String e;
	private String f;
	private String g;
	private String h;
	private String i;

	public void setId(String id) {
		this.id = id;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setB(String b) {
		this.b = b;
	}

	public void setC(String c) {
		this.c = c;
	}

	public void setD(String d) {
		this.d = d;
	}

	public void setE(String e) {
		this.e = e;
	}

	public void setF(String f) {
		this.f = f;
	}

	public void setG(String g) {
		this.g = g;
	}

	public void setH(String h) {
		this.h = h;
	}

	public void setI(String i) {
		this.i = i;
	}
}
