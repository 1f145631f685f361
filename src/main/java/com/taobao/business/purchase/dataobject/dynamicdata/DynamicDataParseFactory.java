/*
 * Turns a JSON description of purchase form controls into typed IPurchaseDynamicData objects.
 * parse reads each object's "type" and hands it to a per-type builder, and each builder first
 * copies key, name and feature.type through parsePublicData before reading its own fields.
 * parseCell builds the cells of checkbox, radio and select controls, and ValidatorParseFactory
 * builds input validators. parseCascadeMeta builds cascade trees and calls back into parse for
 * nested controls, so the recursion follows the nesting depth of nextMeta.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.dynamicdata.validator.ValidatorParseFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDataParseFactory {
	/**
	 * A missing "type" key makes getString throw JSONException. A type that matches none of the
	 * eight names leaves dataFormat null, so the caller gets null rather than an exception.
	 */
	public static IPurchaseDynamicData parse(JSONObject data) throws JSONException{
		String typeString = data.getString("type");
		IPurchaseDynamicData dataFormat = null;
		if("input".equals(typeString)){
			dataFormat = parseInputTypeData(data);
		}else if("cascade".equals(typeString)){
			dataFormat = parseCascadeTypeData(data);
		}else if("checkbox".equals(typeString)){
			dataFormat = parseCheckBoxTypeData(data);
		}else if("label".equals(typeString)){
			dataFormat = parseLabelTypeData(data);
		}else if("radio".equals(typeString)){
			dataFormat = parseRadioTypeData(data);
		}else if("button".equals(typeString)){
			dataFormat = parseButtonTypeData(data);
		}else if("checkButton".equals(typeString)){
			dataFormat = parseCheckButtonTypeData(data);
		}else if("select".equals(typeString)){
			dataFormat = parseSelectTypeData(data);
		}
		return dataFormat;
	}
	
	private static IPurchaseDynamicData parseInputTypeData(JSONObject jsonObject) 
			throws JSONException{
		InputFormatData inputData = new InputFormatData();
		// Unlike the other builders, this one accepts a null object and returns an InputFormatData
		// with no fields set.
		if(jsonObject != null){
			parsePublicData(inputData,jsonObject);
			if(jsonObject.has("value")){
				inputData.setValue(jsonObject.getString("value"));
			}
			if(jsonObject.has("placeholder")){
				inputData.setPlaceholder(jsonObject.getString("placeholder"));
			}
			if(jsonObject.has("feature")){
			    JSONObject jr=jsonObject.getJSONObject("feature");
			    InputFormatData.Feature f=new InputFormatData.Feature();
			    // The Feature is attached only when "style" is present, so an empty feature object
			    // leaves the input's feature unset.
			    if(jr.has("style")){
			    	f.setStyle(jr.getString("style"));
			    	inputData.setFeature(f);
			    }
			}
			if(jsonObject.has("validator")){
				inputData.setValidator(ValidatorParseFactory.parse(jsonObject.getJSONArray("validator")));
			}
		}
		return inputData;
	}
	
	private static IPurchaseDynamicData parseCascadeTypeData(JSONObject data) 
			throws JSONException{
		CascadeFormatData cascadeData = new CascadeFormatData();
		parsePublicData(cascadeData,data);
		if(data.has("nextMeta")){
			JSONArray metaArray = data.getJSONArray("nextMeta");
			parseCascadeMeta(metaArray,cascadeData);
		}
		return cascadeData;
	}
	
	/**
	 * Walks one nextMeta level. Non-cascade entries go to publicData. Each cascade entry adds a
	 * Cell to Value and, in the same step, one array to subData, so Value.get(i) and
	 * subData.get(i) describe the same option. Example: children [input A, cascade B, cascade C,
	 * label D], where B and C lack nextMeta, give subArray [A, D] and tempArray [B, C]. B and C
	 * become a new CascadeFormatData, and the stored row is [A, D, that cascade].
	 */
	private static void parseCascadeMeta(JSONArray metaArray,CascadeFormatData cascadeData) 
			throws JSONException{
		int length = metaArray.length();
		JSONObject temp;
		for(int x=0;x<length;x++){
			temp = metaArray.getJSONObject(x);
			if(!"cascade".equals(temp.getString("type"))){
				cascadeData.publicData.add(parse(temp));
			}else{
				Cell cell = new Cell();
				// key, name and value are read with getString, so a cascade entry missing any of
				// them throws JSONException.
				cell.setKey(temp.getString("key"));
				cell.setName(temp.getString("name"));
				cell.setValue(temp.getString("value"));
				cascadeData.Value.add(cell);
				JSONArray array=temp.has("nextMeta") ? temp.getJSONArray("nextMeta") : new JSONArray();
				int arrayLength=array.length();
				JSONObject tempJ=null;
				List<IPurchaseDynamicData> subArray=new ArrayList<IPurchaseDynamicData>();
				List<JSONObject> objectList = new ArrayList<JSONObject>();
				JSONArray tempArray = new JSONArray();
				for(int i=0;i<arrayLength;i++){
					tempJ=array.getJSONObject(i);
					// Children with their own nextMeta go through parse, which routes a cascade
					// child to parseCascadeTypeData and so recurses into its subtree.
					if(tempJ.has("nextMeta")){
						subArray.add(parse(tempJ));
					}else{
						// cascade entries without their own nextMeta are gathered into one sub-cascade
						if("cascade".equals(tempJ.get("type"))){
							tempArray.put(tempJ);
						}else{
							subArray.add(parse(tempJ));
						}
					}
				}
				boolean flag = false;
				CascadeFormatData subCascade = null;
				// The gathered leaf cascades are parsed without parsePublicData, so the
				// sub-cascade has no key or name of its own.
				if(tempArray.length() > 0){
					flag = true;
					subCascade = new CascadeFormatData();
					parseCascadeMeta(tempArray,subCascade);
				}
				IPurchaseDynamicData resultArray[] = null;
				// The row gets one extra slot only when a sub-cascade exists. That cascade sits in
				// the last slot, after the other children in input order.
				if(flag){
					resultArray = new IPurchaseDynamicData[subArray.size() + 1];
				}else{
					resultArray = new IPurchaseDynamicData[subArray.size()];
				}
				for(int n = 0; n < subArray.size(); n++){
					resultArray[n] = subArray.get(n);
				}
				if(flag){
					resultArray[subArray.size()] = subCascade;
				}
				subArray.clear();
				cascadeData.subData.add(resultArray);
			}
		}
	}
	
	private static IPurchaseDynamicData parseCheckBoxTypeData(JSONObject data) 
			throws JSONException{
		CheckBoxFormatData checkData = new CheckBoxFormatData();
		parsePublicData(checkData,data);
		if(data.has("cell")){
			JSONArray cArray = data.getJSONArray("cell");
			// featureType is set by parsePublicData just above, so the "service" check must stay
			// after that call. When it matches, parseCell appends the price to each cell name.
			checkData.setCell(parseCell(cArray, checkData.featureType != null && checkData.featureType.equals("service")));
			Cell[] cells = checkData.getCell();
			if(cells != null){
				for(int x=0;x<cells.length;x++){
					// Cell.feature exists only when the cell's feature had a price, so a checked
					// cell without a price is never selected. Checked indices are kept in
					// ascending order.
					if(cells[x].feature != null && cells[x].feature.checked != null && cells[x].feature.checked.equals("checked")){
						checkData.getSellectIndexList().add(x);
					}
				}
			}
		}
		return checkData;
	}
	
	private static IPurchaseDynamicData parseLabelTypeData(JSONObject data) 
			throws JSONException{
		LabelFormatData labelData = new LabelFormatData();
		parsePublicData(labelData,data);
		if(data.has("value")){
			labelData.setValue(data.getString("value"));
		}
		JSONObject js=null;
		LabelFormatData.Feature feature=null;
		if(data.has("feature")){
			js=data.getJSONObject("feature");
			feature=new LabelFormatData.Feature();
			if(js.has("desc")){
				feature.setDesc(js.getString("desc"));
				labelData.setFeature(feature);
			}
		}
		return labelData;
	}
	
	private static IPurchaseDynamicData parseRadioTypeData(JSONObject data) 
			throws JSONException{
		CheckRadioFormatData radioData = new CheckRadioFormatData();
		parsePublicData(radioData,data);
		if(data.has("cell")){
			JSONArray js = data.getJSONArray("cell");
			radioData.setCell(parseCell(js, radioData.featureType != null && radioData.featureType.equals("service")));
			Cell[] cells = radioData.getCell();
			if(cells != null){
				for(int x=0;x<cells.length;x++){
					// Radio keeps a single index. With cells 0 and 2 checked, the loop sets 0 and
					// then 2, so the last checked cell wins.
					if(cells[x].feature != null && cells[x].feature.checked != null && cells[x].feature.checked.equals("checked")){
						radioData.setSellectIndex(x);
					}
				}
			}
		}
		return radioData;
	}
	
	private static IPurchaseDynamicData parseButtonTypeData(JSONObject data) 
			throws JSONException{
		ButtonFormatData buttonData = new ButtonFormatData();
		parsePublicData(buttonData,data);
		if(data.has("value")){
			buttonData.setValue(data.getString("value"));
		}
		return buttonData;
	}
	
	private static IPurchaseDynamicData parseCheckButtonTypeData(JSONObject data) 
			throws JSONException{
		CheckButtonFormatData checkData = new CheckButtonFormatData();
		parsePublicData(checkData,data);
		if(data.has("value")){
			checkData.setValue(data.getString("value"));
		}
		// Here the Feature is attached whenever a feature object exists, even an empty one. Keys
		// that are absent leave its fields unset.
		if(data.has("feature")){
			CheckButtonFormatData.Feature cb=new CheckButtonFormatData.Feature();
			JSONObject js=data.getJSONObject("feature");
			if(js.has("checked")){
			    cb.setChecked(js.getString("checked"));
			}
			if(js.has("disabled")){
				cb.setDisabled(js.getString("disabled"));
			}
			if(js.has("group")){
				cb.setGroup(js.getString("group"));
			}
			if(js.has("price")){
				cb.setPrice(js.getString("price"));
			}
			checkData.setFeature(cb);
		}
		return checkData;
	}
	
	private static IPurchaseDynamicData parseSelectTypeData(JSONObject data) 
			throws JSONException{
		SelectFormatData selectData = new SelectFormatData();
		parsePublicData(selectData,data);
		if(data.has("cell")){
			// The flag is false, so select cell names never get a price suffix.
			selectData.setCell(parseCell(data.getJSONArray("cell"), false));
		}
		return selectData;
	}
	
	/**
	 * Builds one Cell per array element, in the same order, and an empty array yields an empty
	 * Cell array. name, type and value are copied only when present.
	 */
	private static Cell[] parseCell(JSONArray cArray,boolean flag) 
			throws JSONException{
		int length = cArray.length();
		Cell cellArray[] = new Cell[length];
		JSONObject item;
		Cell ce;
		for(int x=0;x<length;x++){
			item = cArray.getJSONObject(x);
			ce = new Cell();
			if(item.has("name")){
				ce.setName(item.getString("name"));
			}
			if(item.has("type")){
				ce.setType(item.getString("type"));
			}
			if(item.has("value")){
				ce.setValue(item.getString("value"));
			}
			if(item.has("feature")){
				JSONObject jr=item.getJSONObject("feature");
				// A Cell.Feature is made only when "price" exists. optString returns an empty
				// string for the other absent keys, so group, checked and disabled are never null
				// here.
				if(jr.has("price")){
					Cell.Feature feature = new Cell.Feature();
					feature.price=jr.optString("price");
					feature.group=jr.optString("group");
					feature.checked=jr.optString("checked");
					feature.disabled=jr.optString("disabled");
					ce.feature=feature;
					// With flag set, the price is appended without any plus sign: name "Gift" with
					// price "+5" becomes "Gift(5元)".
					if(item.has("name") && flag)
						ce.setName(String.format("%s(%s元)", item.getString("name"),feature.price.replace("+", "")));
				}
			}
			cellArray[x]=ce;
		}
		return cellArray;
	}
	
	/**
	 * Copies the fields shared by every control type. It must run before the type-specific reads,
	 * because checkbox and radio parsing depend on the featureType set here.
	 */
	private static void parsePublicData(IPurchaseDynamicData data,JSONObject json)
		    throws JSONException{
		if(json.has("key")){
			data.setKey(json.getString("key"));
		}
		if(json.has("name")){
			data.setName(json.getString("name"));
		}
		if(json.has("feature")){
			JSONObject jr=json.getJSONObject("feature");
			if(jr.has("type")){
				data.featureType = jr.getString("type");
			}
		}
	}
}
