package com.example.correction;

/**
 * Lookup table of camera sensor sizes keyed by device model. The three arrays are parallel: the
 * entry at index i of model, ccdw and ccdh all describe the same device. An entry added, removed
 * or moved in one array must be matched at the same position in the other two, or every later
 * model will silently get another device's sizes. Nothing here checks that the lengths agree.
 */
public final class CCDWidth_list {
	
/**
 * Model names as matched by callers, each written as "SAMSUNG " followed by the model code, so a
 * lookup needs a key built in the same form. Spelling and case are kept exactly as listed,
 * including lower-case variants such as "SCH-i605" and the combined "SHV-E300K/S". Lookups that
 * compare exactly will miss a device whose reported name differs in case or spacing. Entries are
 * grouped by device family and each group shares one width and height pair. Width and height are
 * stored separately, so their ratio gives the sensor aspect. For example, 4.69 / 3.52 is about
 * 1.33, which is 4:3, and 5.08 / 3.81 is also about 1.33. The last entry, "SGH-I337M", sits
 * outside its family group, so its sizes are the final values of ccdw and ccdh rather than being
 * next to the other I337 entries. When a model is missing, no size is available from this class.
 */
public static final String[] model = { 
"SAMSUNG GT-I9300", 
"SAMSUNG GT-I9150", 
"SAMSUNG GT-I9152", 
"SAMSUNG GT-I9200", 
"SAMSUNG GT-I9205", 
"SAMSUNG SGH-M919V", 
"SAMSUNG SCH-I959", 
"SAMSUNG SCH-R970X", 
"SAMSUNG SCH-R970C", 
"SAMSUNG SHV-E300K/S", 
"SAMSUNG SGH-I337", 
"SAMSUNG SCH-I545", 
"SAMSUNG SHG-M919", 
"SAMSUNG SPH-L720", 
"SAMSUNG SCH-R970", 
"SAMSUNG SGH-I337E", 
"SAMSUNG SC-04E", 
"SAMSUNG GT-I9500",
"SAMSUNG GT-I9502" ,
"SAMSUNG GT-I9505" ,
"SAMSUNG GT-I9506" ,
"SAMSUNG GT-I9508" ,

"SAMSUNG SM-G900F",
"SAMSUNG SM-G900H" , 
"SAMSUNG SM-G900M" , 
"SAMSUNG SM-G900R4" , 
"SAMSUNG SM-G900A" , 
"SAMSUNG SM-G900T" , 
"SAMSUNG SM-G900P" , 
"SAMSUNG SM-G900T1" , 
"SAMSUNG SM-G900W8" , 
"SAMSUNG SM-G900FD" , 
"SAMSUNG SM-G9006V" , 

"SAMSUNG GT-N7100",
"SAMSUNG GT-N7102",
"SAMSUNG GT-N7105",
"SAMSUNG GT-N7108",


"SAMSUNG SCH-i605",
"SAMSUNG SCH-R950",
"SAMSUNG SGH-i317",
"SAMSUNG SGH-i317M",
"SAMSUNG SGH-T889",
"SAMSUNG SGH-T889V",
"SAMSUNG SPH-L900",
"SAMSUNG SCH-N719",
"SAMSUNG SGH-N025",
"SAMSUNG SHV-E250K",
"SAMSUNG SHV-E250L",
"SAMSUNG SHV-E250S",


"SAMSUNG SM-N900" ,
"SAMSUNG SM-N9002" ,
"SAMSUNG SM-N9005" ,
"SAMSUNG SM-N900W8" ,
"SAMSUNG SM-N9100" ,
"SAMSUNG SM-N910A" ,
"SAMSUNG SM-N910C" ,
"SAMSUNG SM-N910P" ,
"SAMSUNG SM-N910S" ,
"SAMSUNG SM-N910T" ,
"SAMSUNG SM-N910U" ,
"SAMSUNG SM-N910V" ,
"SAMSUNG SM-N910F" ,
"SAMSUNG SM-N910W8" ,
"SAMSUNG SM-N910R4" ,
"SAMSUNG SM-N915A" ,
"SAMSUNG SM-N915S" ,
"SAMSUNG SM-N915T" ,
"SAMSUNG SM-N915FT" ,
"SAMSUNG SM-G850A" ,
"SAMSUNG SM-G850F" ,
"SAMSUNG SM-G850M" ,

"SAMSUNG SM-P600" ,
"SAMSUNG SM-P601" ,
"SAMSUNG SM-P605" ,
"SAMSUNG SM-P607" ,
"SAMSUNG SM-P900" ,
"SAMSUNG SM-P901" ,
"SAMSUNG SM-P905" ,
"SAMSUNG SM-T217A" ,
"SAMSUNG SM-T211" ,
"SAMSUNG SM-T210" ,
"SAMSUNG SM-T230" ,
"SAMSUNG SM-T231" ,
"SAMSUNG SM-T235" ,
"SAMSUNG SM-T330" ,
"SAMSUNG SM-T331" ,
"SAMSUNG SM-T335" ,
"SAMSUNG SM-T530" ,
"SAMSUNG SM-T531" ,
"SAMSUNG SM-T535" ,
"SAMSUNG SM-T320" ,
"SAMSUNG SM-T321" ,
"SAMSUNG SM-T325" ,
"SAMSUNG SM-T520" ,
"SAMSUNG SM-T525" ,
"SAMSUNG SM-T900" ,
"SAMSUNG SM-T905" ,
"SAMSUNG SM-T700" ,
"SAMSUNG SM-T705" ,
"SAMSUNG SM-T800" ,
"SAMSUNG SM-T805" ,

"SAMSUNG SGH-I337M" 
};

		/* sensor width, one entry per model */
public static final double[] ccdw = { 
4.54, //"SAMSUNG GT-I9300"
4.8, //"SAMSUNG GT-I9150"
4.8, //"SAMSUNG GT-I9152"
4.8, //"SAMSUNG GT-I9200"
4.8, //"SAMSUNG GT-I9205"
4.69, //"SAMSUNG SGH-M919V"
4.69, //"SAMSUNG SCH-I959"
4.69, //"SAMSUNG SCH-R970X"
4.69, //"SAMSUNG SCH-R970C"
4.69, //"SAMSUNG SHV-E300K/S"
4.69, //"SAMSUNG SGH-I337"
4.69, //"SAMSUNG SCH-I545"
4.69, //"SAMSUNG SHG-M919"
4.69, //"SAMSUNG SPH-L720"
4.69, //"SAMSUNG SCH-R970"
4.69, //"SAMSUNG SGH-I337E"
4.69, //"SAMSUNG SC-04E"
4.69, //"SAMSUNG GT-I9500"
4.69, //"SAMSUNG GT-I9502"
4.69, //"SAMSUNG GT-I9505"
4.69, //"SAMSUNG GT-I9506"
4.69, //"SAMSUNG GT-I9508"
5.08, //"SAMSUNG SM-G900F"
5.08, //"SAMSUNG SM-G900H"
5.08, // SM-G900M
5.08, // SM-G900R4
5.08, // SM-G900A
5.08, // SM-G900T
5.08, // SM-G900P
5.08, // SM-G900T1
5.08, // SM-G900W8
5.08,            // SM-G900FD
5.08,      //SAMSUNG SM-G9006V

2.4, //"SAMSUNG GT-N7100"
2.4, //"SAMSUNG GT-N7102" 
2.4, //"SAMSUNG GT-N7105" 
2.4, //"SAMSUNG GT-N7108" 

2.4, //"SAMSUNG SCH-i605"
2.4, //"SAMSUNG SCH-R950"
2.4, //"SAMSUNG SGH-i317"
2.4, //"SAMSUNG SGH-i317M"
2.4, //"SAMSUNG SGH-T889"
2.4, //"SAMSUNG SGH-T889V"
2.4, //"SAMSUNG SPH-L900"
2.4, //"SAMSUNG SCH-N719"
2.4, //"SAMSUNG SGH-N025"
2.4, //"SAMSUNG SHV-E250K"
2.4, //"SAMSUNG SHV-E250L"
2.4, //"SAMSUNG SHV-E250S"

4.69,     //"SAMSUNG SM-N900"
4.69,            // SM-N9002 
4.69,            //"SAMSUNG SM-N9005"
4.69,            // SM-N900W8
5.09,// SM-N9100
5.09,// SM-N910A
5.09,// SM-N910C  
5.09,// SM-N910P
5.09,// SM-N910S
5.09,// SM-N910T
5.09,// SM-N910U
5.09,// SM-N910V
5.09,// SM-N910F
5.09,// SM-N910W8
5.09,// SM-N910R4
5.95,  // SM-N915A
5.95,  // SM-N915S
5.95,  // SM-N915T
5.95,  // SM-N915FT
4.69, //SM-G850A
4.69, //SM-G850F 
4.69,  // SM-G850M


4.54, // SM-P600
4.54, // SM-P601
4.54, // SM-P605
4.54, // SM-P607
4.54, // SM-P900
4.54, // SM-P901
4.54, // SM-P905
3.2, //SAMSUNG SM-T217A 
3.2, //SAMSUNG SM-T211
3.2, //SAMSUNG SM-T210
3.2, //SAMSUNG SM-T230
3.2, //SAMSUNG SM-T231
3.2, //SAMSUNG SM-T235
3.2, //SAMSUNG SM-T330
3.2, //SAMSUNG SM-T331
3.2, //SAMSUNG SM-T335
3.2, //SAMSUNG SM-T530
3.2, // SM-T531
3.2, // SM-T535
4.54, // SM-T320
4.54, // SM-T321
4.54, // SM-T325
4.54, // SM-T520
4.54, // SM-T525
4.69, // SM-T900
4.69, // SM-T905
4.54, // SM-T700
4.54, // SM-T705
4.54, // SM-T800
4.54, // SM-T805
4.69       //"SAMSUNG SGH-I337M"
};

		/* sensor height, one entry per model */
public static final double[] ccdh = { 
	3.42, //"SAMSUNG GT-I9300" 
	3.6, //"SAMSUNG GT-I9150"
	3.6, //"SAMSUNG GT-I9152"
	3.6, //"SAMSUNG GT-I9200"
	3.6, //"SAMSUNG GT-I9205"
	3.52, //"SAMSUNG SGH-M919V"
	3.52, //"SAMSUNG SCH-I959"
	3.52, //"SAMSUNG SCH-R970X"
	3.52, //"SAMSUNG SCH-R970C"
	3.52, //"SAMSUNG SHV-E300K/S"
	3.52, //"SAMSUNG SGH-I337"
	3.52, //"SAMSUNG SCH-I545"
	3.52, //"SAMSUNG SHG-M919"
	3.52, //"SAMSUNG SPH-L720"
	3.52, //"SAMSUNG SCH-R970"
	3.52, //"SAMSUNG SGH-I337E"
	3.52, //"SAMSUNG SC-04E"
	3.52, // GT-I9500
	3.52, // GT-I9502
	3.52, // GT-I9505
	3.52, // GT-I9506
	3.52,  // GT-I9508
	3.81, // SM-G900F 
	3.81, // SM-G900H 
	3.81, // SM-G900M 
	3.81, // SM-G900R4 
	3.81, // SM-G900A
	3.81, // SM-G900T 
	3.81, // SM-G900P 
	3.81, // SM-G900T1 
	3.81, // SM-G900W8 
	3.81,            // SM-G900FD
	3.81,			// SM-G9006V

	1.8, //"SAMSUNG GT-N7100"
	1.8, //"SAMSUNG GT-N7102"
	1.8, //"SAMSUNG GT-N7105"
	1.8, //"SAMSUNG GT-N7108"

	1.8, //"SAMSUNG SCH-i605"
	1.8, //"SAMSUNG SCH-R950"
	1.8, //"SAMSUNG SGH-i317"
	1.8, //"SAMSUNG SGH-i317M"
	1.8, //"SAMSUNG SGH-T889"
	1.8, //"SAMSUNG SGH-T889V"
	1.8, //"SAMSUNG SPH-L900"
	1.8, //"SAMSUNG SCH-N719"
	1.8, //"SAMSUNG SGH-N025"
	1.8, //"SAMSUNG SHV-E250K"
	1.8, //"SAMSUNG SHV-E250L"
	1.8, //"SAMSUNG SHV-E250S"	
 
	3.52,        //  "SAMSUNG SM-N900"   
	3.52,            // SM-N9002
	3.52,            // SM-N9005
	3.52,            // SM-N900W8
	3.81, // SM-N9100
	3.81, // SM-N910A
	3.81, // SM-N910C
	3.81,// SM-N910P
	3.81,// SM-N910S
	3.81,// SM-N910T
	3.81,// SM-N910U
	3.81,// SM-N910V
	3.81,// SM-N910F
	3.81,// SM-N910W8
	3.81,// SM-N910R4
	3.35, // SM-N915A
	3.35, // SM-N915S
	3.35, // SM-N915T
	3.35,  // SM-N915FT
	3.52, //SM-G850A
	3.52, //SM-G850F 
	3.52, // SM-G850M
  
	3.42,  // SM-P600
	3.42, // SM-P601
	3.42, // SM-P605
	3.42, // SM-P607
	3.42, // SM-P900
	3.42, // SM-P901
	3.42, // SM-P905
	2.4,  //SAMSUNG SM-T217A 
	2.4,  //SAMSUNG SM-T211
	2.4, // SM-T210
	2.4, // SM-T230
	2.4, // SM-T231
	2.4, // SM-T235
	2.4, // SM-T330
	2.4, // SM-T331
	2.4, // SM-T335
	2.4, // SM-T530
	2.4, // SM-T531
	2.4, // SM-T535
	3.42, // SM-T320
	3.42, // SM-T321
	3.42, // SM-T325
	3.42, // SM-T520
	3.42, // SM-T525
	3.52, // SM-T900
	3.52, // SM-T905
	3.42, // SM-T700
	3.42, // SM-T705
	3.42, // SM-T800
	3.42, // SM-T805
	3.52 //"SAMSUNG SGH-I337M"
};
}
