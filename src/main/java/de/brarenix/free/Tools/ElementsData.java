/*
 * Keeps a category name and an integer id, both set in the constructor through their setters, plus
 * two public scale floats starting at zero.
 */
package de.brarenix.free.Tools;

public class ElementsData {
	private String catName = "";
	public float tempScaleX=0, tempScaleY=0;

	private int currentId;

	public ElementsData(String name, int id) {
		setCatName(name);
		setId(id);
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatName() {
		return catName;
	}
	
	public void setId(int currentId) {
		this.currentId = currentId;
	}
	
	public int getId () {
		return currentId;
	}

}
