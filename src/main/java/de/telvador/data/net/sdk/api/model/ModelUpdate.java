/*
 * Collects profile fields to send to the API as JSON through Gson, using the names in each
 * @SerializedName; every field carries @Expose, so none is dropped when Gson keeps only exposed
 * fields. The class is filled through setters and only the skills list can be read back.
 */
package de.telvador.data.net.sdk.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelUpdate {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("surname")
	@Expose
	private String surname;

	/**
	 * passportImageId and birthday are primitives, so if their setters are never called they are
	 * serialized as 0. Unset String fields stay null, which Gson leaves out by default.
	 */
	@SerializedName("passportImageId")
	@Expose
	private int passportImageId;

	@SerializedName("birthday")
	@Expose
	private long birthday;

	@SerializedName("info")
	@Expose
	private String info;

	@SerializedName("education")
	@Expose
	private String education;

	@SerializedName("images")
	@Expose
	private String images;

	@SerializedName("languages")
	@Expose
	private String languages;

	@SerializedName("sex")
	@Expose
	private String sex;

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("facebook")
	@Expose
	private String facebook;

	/**
	 * Starts as an empty list, so getSkills never returns null unless setSkills(null) was called.
	 */
	@SerializedName("skills")
	@Expose
	private List<SkillUpdateModel> skills = new ArrayList<SkillUpdateModel>();

	public ModelUpdate() {

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setPassportImageId(int passportImageId) {
		this.passportImageId = passportImageId;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setSkills(List<SkillUpdateModel> skills) {
		this.skills = skills;
	}

	public List<SkillUpdateModel> getSkills() {
		return skills;
	}
}
