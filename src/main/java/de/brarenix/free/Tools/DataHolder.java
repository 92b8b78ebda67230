/*
 * Serializable holder of twelve public byte-array fields with no methods, so other code writes and
 * reads each field directly; serialVersionUID stays fixed for stored copies.
 */
package de.brarenix.free.Tools;

import java.io.Serializable;

public class DataHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public byte[] _catName;
	public byte[] _xPos;
	public byte[] _yPos;
	public byte[] _scaleX;
	public byte[] _scaleY;
	public byte[] _tempScaleX;
	public byte[] _tempScaleY;
	public byte[] _endScaleX;
	public byte[] _endScaleY;
	public byte[] _elementId;
	public byte[] _currentId;
	public byte[] _currentCat;

}
