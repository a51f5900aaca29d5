/*
 * Value object for one school built from the attributes of a node, with field-by-field equality,
 * hashing and a readable string form.
 */
package com.talletra.ai._legacy.dal;

import org.jivesoftware.smack.packet.XPacket;

public class SchoolObj {

	private long id = -1;
    private String uid;
	private String name;
	private String location;
	private int numstuds;
	private String schoolType;
	private float distance;
	private String city;
	private String state;
	
	public String getUid() {
		return uid;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getLocation() {
		return location;
	}
	
	public int getNumstuds() {
		return numstuds;
	}
	
	public String getSchoolType() {
		return schoolType;
	}
	
	public float getDistance() {
		return distance;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getState() {
		return state;
	}

	public static final String TAG = "SchoolObj";
	
	
	/**
	 * Each attribute is read only when present, so missing ones keep the defaults: id -1, numstuds
	 * and distance 0, and null strings. id, numstuds and dist are parsed, and text that is not a
	 * number makes the constructor throw NumberFormatException.
	 */
	public SchoolObj(XPacket node) {
		if (node.getAttr("id")!=null)
			id = Long.parseLong(node.getAttr("id"));


        if (node.getAttr("uid")!=null)
            uid = node.getAttr("uid");

		if (node.getAttr("name")!=null)
			name = node.getAttr("name");

		if (node.getAttr("loc")!=null)
			location = node.getAttr("loc");
		
		if (node.getAttr("numstuds")!=null)
			numstuds = Integer.parseInt(node.getAttr("numstuds"));
		
		if (node.getAttr("schooltype")!=null)
			schoolType = node.getAttr("schooltype");
		
		if (node.getAttr("dist")!=null)
			distance = Float.parseFloat(node.getAttr("dist"));
		
		if (node.getAttr("city")!=null)
			city = node.getAttr("city");
		
		if (node.getAttr("state")!=null)
			state = node.getAttr("state");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance is never equal to a
		// SchoolObj.
		if (o == null || getClass() != o.getClass()) return false;

		SchoolObj obj = (SchoolObj) o;
		if (id != obj.id) return false;
        if (uid != null ? !uid.equals(obj.uid) : obj.uid != null) return false;

        if (numstuds != obj.numstuds) return false;
		// Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
		if (Float.compare(obj.distance, distance) != 0) return false;
		if (name != null ? !name.equals(obj.name) : obj.name != null) return false;
		if (location != null ? !location.equals(obj.location) : obj.location != null)
			return false;
		if (schoolType != null ? !schoolType.equals(obj.schoolType) : obj.schoolType != null)
			return false;
		if (city != null ? !city.equals(obj.city) : obj.city != null) return false;
		return !(state != null ? !state.equals(obj.state) : obj.state != null);

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by xoring its high and low halves, then mixes in every
		// field that equals checks, using the usual multiplier 31.
		int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (uid!= null ? uid.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (location != null ? location.hashCode() : 0);
		result = 31 * result + (int) numstuds;
		result = 31 * result + (schoolType != null ? schoolType.hashCode() : 0);
		// Since -0.0f != +0.0f is false, both zeros hash to 0. equals tells them apart, which is
		// allowed because unequal objects may share a hash.
		result = 31 * result + (distance != +0.0f ? Float.floatToIntBits(distance) : 0);
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// String fields other than uid are wrapped in single quotes, so a null one shows as
		// 'null'.
		return "SchoolObj{" +
				"id=" + id +
                ", uid=" + uid +
				", name='" + name + '\'' +
				", location='" + location + '\'' +
				", numstuds=" + numstuds +
				", schoolType='" + schoolType + '\'' +
				", distance=" + distance +
				", city='" + city + '\'' +
				", state='" + state + '\'' +
				'}';
	}
}
