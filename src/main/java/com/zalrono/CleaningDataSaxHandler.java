/*
 * Parses street-cleaning KML with SAX into a ParkingData, one ParkingModel per Placemark.
 * startElement opens a record on Placemark, and on SimpleData or coordinates it raises the flag
 * for the field being entered. characters appends trimmed text to one shared buffer, but only
 * while a stored field is flagged. endElement converts the buffer into the model field, lowers the
 * flag and empties the buffer, and on Placemark adds the record to the result. parseData runs this
 * handler on a namespace-aware reader and returns its result, or the ParkingData it built first if
 * parsing throws.
 */
package com.zalrono;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CleaningDataSaxHandler extends DefaultHandler{
	
	/**
	 * One flag per recognised SimpleData name. endElement lowers only the first raised flag in its
	 * if-chain, so the flags act as a single "current field" marker as long as SimpleData elements
	 * do not nest.
	 */
	private boolean in_Placemark = false;
	private boolean in_ExtendedData = false;
	private boolean in_SchemaData = false;
	private boolean in_CNN = false;
	private boolean in_WeekDay = false;
	private boolean in_BlockSide = false;
	private boolean in_BlockSweepID = false;
	private boolean in_CNNRightLeft = false;
	private boolean in_Corridor = false;
	private boolean in_FromHour = false;
	private boolean in_ToHour = false;
	private boolean in_Holidays = false;
	private boolean in_Week1OfMonth = false;
	private boolean in_Week2OfMonth = false;
	private boolean in_Week3OfMonth = false;
	private boolean in_Week4OfMonth = false;
	private boolean in_Week5OfMonth = false;
	private boolean in_LF_FADD = false;
	private boolean in_LF_TOADD = false;
	private boolean in_RT_TOADD = false;
	private boolean in_RT_FADD = false;
	private boolean in_STREETNAME = false;
	private boolean in_ZIP_CODE = false;
	private boolean in_NHOOD = false;
	private boolean in_DISTRICT = false;

	private boolean in_LineString = false;
	/**
	 * Raised between coordinates tags; unlike the SimpleData flags it is matched by element name
	 * rather than by attribute value.
	 */
	private boolean in_coordinates = false;
	
	/**
	 * Replaced in startDocument, so a reused handler starts each document with a fresh result.
	 */
	private ParkingData	parsedData;
	private ParkingModel parkPoint;
	/**
	 * Shared by every field. It is created on each Placemark start and emptied after every end
	 * tag, so SimpleData and coordinates must sit inside a Placemark for it and parkPoint to
	 * exist.
	 */
	private StringBuffer buffer;
	/**
	 * Counts Placemarks over the handler's lifetime; it is only logged.
	 */
	private int pointCount = 0;
	
	public ParkingData getParsedData() {
		return this.parsedData;
	}

	@Override
	public void startDocument() throws SAXException {
		this.parsedData = new ParkingData();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like:
	 * <tag>
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException	{
		
		if (localName.equals("Placemark")) {
			this.in_Placemark = true;
			parkPoint = new ParkingModel();
			buffer = new StringBuffer();
			
		} else if (localName.equals("SimpleData")) {
			
			// The field is chosen by the value of the first attribute, whatever that attribute is
			// called. Names not in this chain raise no flag, so their text is ignored.
			String attrName = atts.getValue(0);
			if( attrName.equals("CNN")) {
				in_CNN = true;
			} else if (attrName.equals("WeekDay")) {
				in_WeekDay = true;
			} else if (attrName.equals("BlockSide")) {
				in_BlockSide = true;
			} else if (attrName.equals("BlockSweepID")) {
				in_BlockSweepID = true;
			} else if (attrName.equals("CNNRightLeft")) {
				in_CNNRightLeft = true;
			} else if (attrName.equals("Corridor")) {
				in_Corridor = true;
			} else if (attrName.equals("FromHour")) {
				in_FromHour = true;
			} else if (attrName.equals("ToHour")) {
				in_ToHour = true;
			} else if (attrName.equals("Holidays")) {
				in_Holidays = true;
			} else if (attrName.equals("Week1OfMonth")) {
				in_Week1OfMonth = true;
			} else if (attrName.equals("Week2OfMonth")) {
				in_Week2OfMonth = true;
			} else if (attrName.equals("Week3OfMonth")) {
				in_Week3OfMonth = true;
			} else if (attrName.equals("Week4OfMonth")) {
				in_Week4OfMonth = true;
			} else if (attrName.equals("Week5OfMonth")) {
				in_Week5OfMonth = true;
			} else if (attrName.equals("LF_FADD")) {
				in_LF_FADD = true;
			} else if (attrName.equals("LF_TOADD")) {
				in_LF_TOADD = true;
			} else if (attrName.equals("RT_TOADD")) {
				in_RT_TOADD = true;
			} else if (attrName.equals("RT_FADD")) {
				in_RT_FADD = true;
			} else if (attrName.equals("STREETNAME")) {
				in_STREETNAME = true;
			} else if (attrName.equals("ZIP_CODE")) {
				in_ZIP_CODE = true;
			} else if (attrName.equals("NHOOD")){
				in_NHOOD = true;
			} else if (attrName.equals("DISTRICT")){
				in_DISTRICT = true;
			}

		} else if (localName.equals("coordinates")) {
			in_coordinates = true;

		}
	}

	//** Gets be called on closing tags like:
	// * </tag> */

	@Override
	public void endElement( String namespaceURI, String localName, String qName)
			throws SAXException	{
		
		if (localName.equals("Placemark")) {
			// The finished record goes into the result, and parkPoint is dropped until the next
			// Placemark creates a new one.
			this.parsedData.addPoint(this.parkPoint);
			this.pointCount++;
			Log.d("endElement", "size:" + this.pointCount);
			this.parkPoint = null;
			in_Placemark = false;
			
		} else if (localName.equals("SimpleData")) {
			// CNN, CNNRightLeft, Corridor, the four address fields and NHOOD only have their flag
			// lowered; none of their text is stored.
			if( in_CNN) {
				in_CNN = false;
			} else if (in_WeekDay) {
				in_WeekDay = false;
				// Keeps only the first three characters, e.g. "Tuesday" becomes "Tue". Shorter text is
				// kept whole.
				parkPoint.weekDay = buffer.substring(0, Math.min(3, buffer.length()));
			} else if (in_BlockSide) {
				in_BlockSide = false;
				parkPoint.blockSide = buffer.toString();
			} else if (in_BlockSweepID) {
				in_BlockSweepID = false;
				// Non-numeric or empty text makes parseInt throw; the field then keeps its
				// previous value. For example, "12a" is logged twice and blockSweepID is left
				// unchanged.
				Integer intobj = null;
				String chars = buffer.toString();
				try {
					intobj = Integer.parseInt(chars);
				} catch (NumberFormatException nfe) {
					Log.d("ParkingDataSaxHandler", "BlockSweepID convert exception:" + chars);
				}

				if (intobj != null) {
					parkPoint.blockSweepID = intobj;
				} else {
					Log.d("ParkingDataSaxHandler", "BlockSweepID convert to null:" + chars);
				}
			} else if (in_CNNRightLeft) {
				in_CNNRightLeft = false;
			} else if (in_Corridor) {
				in_Corridor = false;
			} else if (in_FromHour) {
				in_FromHour = false;
				// The second argument tells setTime which end of the range this is: true for
				// FromHour, false for ToHour.
				parkPoint.setTime(buffer.toString(), true);
			} else if (in_ToHour) {
				in_ToHour = false;
				parkPoint.setTime(buffer.toString(), false);
			} else if (in_Holidays) {
				in_Holidays = false;
				// Boolean.valueOf yields true only for "true" in any letter case; any other text,
				// including empty, gives false.
				parkPoint.holidays = Boolean.valueOf(buffer.toString());
			} else if (in_Week1OfMonth) {
				in_Week1OfMonth = false;
				parkPoint.week1 = Boolean.valueOf(buffer.toString());
			} else if (in_Week2OfMonth) {
				in_Week2OfMonth = false;
				parkPoint.week2 = Boolean.valueOf(buffer.toString());
			} else if (in_Week3OfMonth) {
				in_Week3OfMonth = false;
				parkPoint.week3 = Boolean.valueOf(buffer.toString());
			} else if (in_Week4OfMonth) {
				in_Week4OfMonth = false;
				parkPoint.week4 = Boolean.valueOf(buffer.toString());
			} else if (in_Week5OfMonth) {
				in_Week5OfMonth = false;
				parkPoint.week5 = Boolean.valueOf(buffer.toString());
			} else if (in_LF_FADD) {
				in_LF_FADD = false;
			} else if (in_LF_TOADD) {
				in_LF_TOADD = false;
			} else if (in_RT_TOADD) {
				in_RT_TOADD = false;
			} else if (in_RT_FADD) {
				in_RT_FADD = false;
			} else if (in_STREETNAME) {
				in_STREETNAME = false;
				parkPoint.streetName = buffer.toString();
			} else if (in_ZIP_CODE) {
				in_ZIP_CODE = false;
				// Same pattern as BlockSweepID: unparseable text leaves zipCode as it was.
				Integer intobj = null;
				String chars = buffer.toString();
				try {
					intobj = Integer.parseInt(chars);
				} catch (NumberFormatException nfe) {
					Log.d("ParkingDataSaxHandler", "ZipCode convert exception:" + chars);
				}
				
				if (intobj != null) {
					parkPoint.zipCode = intobj;
				} else {
					Log.d("ParkingDataSaxHandler", "ZipCode convert to null:" + chars);
				}
			} else if (in_NHOOD) {
				in_NHOOD = false;
			} else if (in_DISTRICT) {
				in_DISTRICT = false;
				// Same pattern again for district.
				Integer intobj = null;
				String chars = buffer.toString();
				try {
					intobj = Integer.parseInt(chars);
				} catch (NumberFormatException nfe) {
					Log.d("ParkingDataSaxHandler", "D convert exception:" + chars);
				}
				
				if (intobj != null) {
					parkPoint.district = intobj;
				} else {
					Log.d("ParkingDataSaxHandler", "District convert to null:" + chars);
				}
			}
			
		} else if (localName.equals("coordinates")) {
			in_coordinates = false;
			String chars = buffer.toString();
			// KML writes points as "lon,lat,alt lon,lat,alt", so splitting on commas glues each
			// altitude to the next longitude. For example, "-122.4,37.7,0 -122.41,37.71,0" gives
			// ["-122.4","37.7","0 -122.41","37.71","0"]. Pairs are read at indices 0/1 and 2/3,
			// and the trailing "0" is skipped because i+1 < 5 fails at i=4.
			String[] coordinates = chars.split(",");
			for (int i = 0; i+1 < coordinates.length; i +=2) {						
				// Parse the it into a LatLng object
				try {
					// Strips a glued "0 " altitude, so "0 -122.41" becomes "-122.41". A piece
					// shorter than two characters throws, and the handler below logs and skips
					// that pair.
					if (coordinates[i].substring(0,2).equals("0 ")) {
						coordinates[i] = coordinates[i].substring(2);
					}
					if (coordinates[i+1].substring(0,2).equals("0 ")) {
						coordinates[i+1] = coordinates[i+1].substring(2);
					}
					
					// Handles the altitude glued with no space, for example "0-122.41" becomes
					// "-122.41" by dropping only the leading "0".
					if (coordinates[i].substring(0,2).equals("0-")) {
						coordinates[i] = coordinates[i].substring(1);
					}
					if (coordinates[i+1].substring(0,2).equals("0-")) {
						coordinates[i+1] = coordinates[i+1].substring(1);
					}
					// LatLng takes latitude first, so the second value of each pair is passed
					// first.
					LatLng p = new LatLng( Double.valueOf(coordinates[i+1]), Double.valueOf(coordinates[i]) );
					parkPoint.coordinates.add(p);
				} catch (StringIndexOutOfBoundsException e) {
					Log.d("ParkingDataSaxHandler", "String trim out of bounds:" + chars);
				} catch (NumberFormatException nfe) {
					Log.d("ParkingDataSaxHandler", "NumberFormatException coordinates:" + parkPoint.streetName + "   " + chars);
				}
			}
		}

		// Null only before the first Placemark. Emptying it here keeps one field's text out of the
		// next.
		if (buffer != null) {
			buffer.setLength(0);
		}
	}

	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
	@Override
	public void characters(char ch[], int start, int length) {
		// SAX may deliver one element's text in several chunks. Each chunk is trimmed separately,
		// so a space at a chunk boundary is dropped, which is how a coordinate gap can arrive as
		// "0-" rather than "0 ".
		String theString = new String(ch, start, length);
		theString = theString.trim();
		
		// Text is buffered only for fields that endElement stores, plus NHOOD.
		if (in_BlockSweepID || in_WeekDay || in_BlockSide ||in_FromHour || in_ToHour || in_Holidays || in_Week1OfMonth || in_Week2OfMonth ||
				in_Week3OfMonth || in_Week4OfMonth || in_Week5OfMonth || in_STREETNAME || in_ZIP_CODE ||
				in_DISTRICT || in_coordinates || in_NHOOD) {
			buffer.append(theString);
		}
	}
	
	/**
	 * Returns the handler's result. On any failure it returns the blank ParkingData made at 308,
	 * so a partly parsed stream yields nothing.
	 */
	public static ParkingData parseData(InputStream reader) {
        ParkingData pdata = new ParkingData();
        /* Create a new SAXParserFactory and constructing a SAXParser. */
        
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // The handler matches on localName, which a parser fills only when namespace-aware
        spf.setNamespaceAware(true);
        try {
            SAXParser sp = spf.newSAXParser();
            /* the parser needs to be "registered" to a XMLReader. */
            XMLReader xr = sp.getXMLReader();
            // Don't resolve external entities
            try {
                // Readers that do not support these features throw SAXException; that is logged
                // and parsing continues with the reader's defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                Log.d("DirectionMap", "External entity features not supported.");
            }
            /* Create a new ContentHandler and apply it to the XML-Reader */
            CleaningDataSaxHandler saxHandler = new CleaningDataSaxHandler();
            xr.setContentHandler(saxHandler);
            
            InputSource is = new InputSource(reader);
            
            /* Parse the xml-data from the stream. */
            xr.parse(is);
            // Reached only if the whole stream parsed without throwing.
            pdata = saxHandler.getParsedData();
        }  catch (FactoryConfigurationError e) {
        	Log.d("DirectionMap", "FactoryConfigurationError");
        }
        catch (Exception e) {
            // Catches I/O errors, malformed XML and any runtime error raised inside the handler.
            Log.d("DirectionMap", "Exception parsing kml.");
        }
        return pdata;
    }
}
