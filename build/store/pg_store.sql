-- Source of src/main/assets/pg_store.db (build/store/make_store_assets.sh builds it with sqlite3).
-- Tables as StoreDBHelper creates them; user_version stays 0.
-- poster_bean: width/height are relative sizes with the long side 1 ("1"/"1" is 1:1);
--   photo_count equals the number of photo items; background is hex without '#'.
-- poster_item: frame is "x,y,w,h" in fractions of the poster; for 3:4 posters (0.75 x 1) x and w
--   are in units of the height (0..0.75). Rows are in z-order and photo-slot order.
--   is_hor_flip/is_ver_flip "0" = no flip. font_size is in thousandths. hor_align 0 left,
--   1 centre, 2 right; ver_align 0 top, 1 centre, 2 bottom.
CREATE TABLE poster_bean(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,type_name NOT NULL,group_name NOT NULL,icon TEXT NOT NULL,width TEXT NOT NULL,height TEXT NOT NULL,photo_count TEXT,background TEXT);
CREATE TABLE poster_item(_id INTEGER PRIMARY KEY AUTOINCREMENT,poster_id INTEGER,with_shape TEXT,is_hor_flip TEXT,is_ver_flip TEXT,filter TEXT,item_type TEXT,data_type TEXT,frame TEXT,ico_path TEXT,icon_color TEXT,hor_align TEXT,ver_align TEXT,font_family TEXT,text TEXT,text_color TEXT,row_count TEXT,size TEXT,background_image TEXT,text_orientation TEXT,line_spacing TEXT,char_spacing TEXT,font_size TEXT);

BEGIN;
-- group "simple"
INSERT INTO poster_bean(_id,name,type_name,group_name,icon,width,height,photo_count,background) VALUES
 (1,'simple01','poster','simple','simple01.png','1','1','1','FFFFFF'),
 (2,'simple02','poster','simple','simple02.png','1','1','2','FFF3E0'),
 (3,'simple03','poster','simple','simple03.png','0.75','1','2','FFFFFF'),
 (4,'simple04','poster','simple','simple04.png','1','0.75','2','E3F2FD'),
 (5,'simple05','poster','simple','simple05.png','1','1','1','212121'),
 (6,'simple06','poster','simple','simple06.png','0.75','1','1','FCE4EC');
-- group "travel"
INSERT INTO poster_bean(_id,name,type_name,group_name,icon,width,height,photo_count,background) VALUES
 (7,'travel01','poster','travel','travel01.png','1','1','3','FFFFFF'),
 (8,'travel02','poster','travel','travel02.png','1','0.75','3','F1F8E9'),
 (9,'travel03','poster','travel','travel03.png','0.75','1','1','FFFFFF'),
 (10,'travel04','poster','travel','travel04.png','1','1','2','E0F7FA');
-- metro cards for the editor (weather, location, date)
INSERT INTO poster_bean(_id,name,type_name,group_name,icon,width,height,photo_count,background) VALUES
 (100,'metro_weather','metro','metro','metro_weather.png','1','1','0','FF6A5B'),
 (101,'metro_location','metro','metro','metro_location.png','1','1','0','4A90E2'),
 (102,'metro_date','metro','metro','metro_date.png','1','1','0','43A047');

-- simple01: one photo, editable text
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(1,'photo','0.08,0.08,0.84,0.7','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(1,'textModify','text','0.08,0.8,0.84,0.12','Hello','333333','95','1','1');
-- simple02: two photos, the second masked by a circle; fixed text
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(2,'photo','0.05,0.05,0.9,0.5','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,with_shape,is_hor_flip,is_ver_flip) VALUES(2,'photo','0.3,0.58,0.4,0.4','mask_circle.png','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,font_family,hor_align,ver_align)
 VALUES(2,'text','text','0.05,0.6,0.22,0.1','Two','E65100','80','DejaVuSerif','0','1');
-- simple03 (3:4): two photos one above the other, editable text
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(3,'photo','0.04,0.04,0.67,0.42','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(3,'photo','0.04,0.48,0.67,0.42','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(3,'textModify','text','0.04,0.91,0.67,0.07','Our day','333333','75','1','1');
-- simple04 (4:3): two photos side by side, editable text
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(4,'photo','0.04,0.05,0.45,0.75','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(4,'photo','0.51,0.05,0.45,0.75','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(4,'textModify','text','0.04,0.83,0.92,0.12','Side by side','1565C0','95','1','1');
-- simple05: one photo with the edit SDK filter "b2", light text on dark ground
INSERT INTO poster_item(poster_id,item_type,frame,filter,is_hor_flip,is_ver_flip) VALUES(5,'photo','0.1,0.1,0.8,0.7','b2','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(5,'textModify','text','0.1,0.83,0.8,0.1','Night','FFFFFF','80','1','1');
-- simple06 (3:4): one photo and a dot sticker
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(6,'photo','0.05,0.05,0.65,0.75','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,ico_path) VALUES(6,'icon','icon','0.29,0.82,0.16,0.12','sticker_dot.png');
-- travel01: three photos, today's date
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(7,'photo','0.05,0.05,0.9,0.45','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(7,'photo','0.05,0.52,0.44,0.34','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(7,'photo','0.51,0.52,0.44,0.34','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(7,'text','date','0.05,0.88,0.9,0.08','yyyy-MM-dd','2E7D32','65','2','1');
-- travel02 (4:3): three photos in a row, editable text
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(8,'photo','0.03,0.05,0.3,0.7','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(8,'photo','0.35,0.05,0.3,0.7','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(8,'photo','0.67,0.05,0.3,0.7','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(8,'textModify','text','0.03,0.8,0.94,0.14','Road trip','33691E','110','1','1');
-- travel03 (3:4): one photo, the city name
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(9,'photo','0.05,0.05,0.65,0.78','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(9,'text','location','0.05,0.86,0.65,0.1','ci','424242','105','1','1');
-- travel04: two photos, the weather
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(10,'photo','0.05,0.05,0.44,0.75','0','0');
INSERT INTO poster_item(poster_id,item_type,frame,is_hor_flip,is_ver_flip) VALUES(10,'photo','0.51,0.05,0.44,0.75','0','0');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(10,'text','weather','0.05,0.84,0.9,0.1','l~hu','00838F','80','1','1');

-- metro cards: frames are fractions of the metro cell
INSERT INTO poster_item(poster_id,item_type,data_type,frame,ico_path) VALUES(100,'icon','weather','0.3,0.12,0.4,0.4','');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(100,'text','weather','0.1,0.62,0.8,0.22','l~hu','FFFFFF','120','1','1');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,ico_path) VALUES(101,'icon','icon','0.3,0.12,0.4,0.4','m_location.png');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(101,'text','location','0.1,0.62,0.8,0.22','ci','FFFFFF','100','1','1');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,ico_path) VALUES(102,'icon','icon','0.3,0.12,0.4,0.4','m_date.png');
INSERT INTO poster_item(poster_id,item_type,data_type,frame,text,text_color,font_size,hor_align,ver_align)
 VALUES(102,'text','date','0.1,0.62,0.8,0.22','MM/dd','FFFFFF','120','1','1');
COMMIT;
