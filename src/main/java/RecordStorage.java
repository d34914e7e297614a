/*
 * Wraps one record store, created on open if absent, for saving and loading byte records by ID;
 * exceptions are caught inside each method, and loadRecord signals failure by returning null.
 */
import javax.microedition.rms.RecordStore;

public class RecordStorage {

	private RecordStore store = null;
	
	public void open() {
		
		try {
			
			this.store = RecordStore.openRecordStore("test_db", true);
			
		} catch (Exception e) {}

	}
	
	public void close() {
		
		try {

			this.store.closeRecordStore();
			
		} catch (Exception e) {}

	}
	
	public void saveRecord(byte[] record, int pos) {
		
		try {
			
			if (this.store.getNumRecords() < pos) this.store.addRecord(record, 0, record.length);
			else this.store.setRecord(pos, record, 0, record.length);
		
		} catch (Exception e) {}
		
	}
	
	public byte[] loadRecord(int pos) {
		
		byte[] record;
		int length;
		
		try {
			
			record = new byte[5];
			length = this.store.getRecordSize(pos);
			// Records shorter than five bytes still come back in a five-byte array padded with
			// zeros.
			if (length > record.length) record = new byte[length];
			
			this.store.getRecord(pos, record, 0);
			
		} catch (Exception e) {
			
			return null;
			
		}
		
		return record;
		
	}
	
}
