package cartoon.anime.smurfs.live.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
	private Context context = null;
	
	FileUtil(Context context) {
		this.context = context;
	}

   	/**
   	 * Writes drawable pic_<picID> as a JPEG at quality 90 to saveDir/savePrefix<picID>.jpg on
   	 * external storage. It returns false when an exception was printed.
   	 */
   	public boolean saveImageToSD(int picID) {
   		FileOutputStream out = null;
   		try {
   			String curr_path = Environment.getExternalStorageDirectory().toString();

   			File directory = new File(curr_path + "/"+
   					context.getString(R.string.saveDir));
   			if (!directory.exists()) {
   				directory.mkdir();
   			}
			File filename = new File(curr_path + "/" +
										context.getString(R.string.saveDir) + "/" +
										context.getString(R.string.savePrefix)  + picID + ".jpg");
   			out = new FileOutputStream(filename);
			String picItem = "pic_"+picID;
			// An unknown name gives an id of 0, and decoding that fails, so picID must stay below
			// max_pic_num.
			int picid = context.getResources().getIdentifier(picItem,"drawable",context.getPackageName());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),picid);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
   		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
   			// out is still null if opening the file failed; that error is ignored here
   			try {
   				out.flush();
   				out.close();
   			} catch (Exception e) {
   			}
   		}
        return true;
   	}
   	
   	/**
   	 * Saves ids 0 to max_pic_num - 1, the same range the wallpaper loads as backgrounds.
   	 */
   	public boolean saveAllImageToSD() {
   		int max_id_number = Integer.parseInt(context.getString(R.string.max_pic_num));
   		boolean saved = true;
   		for (int picID = 0; picID < max_id_number; picID++) {
   			saved &= saveImageToSD(picID);
   		}
   		return saved;
	}
}
