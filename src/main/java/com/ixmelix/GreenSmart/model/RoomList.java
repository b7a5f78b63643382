/*
 * Holds the user's rooms in stored sort order, as RoomDataUtils returns them when the list is
 * built, and edits that in-memory list: drag reordering, clearing edit flags, clearing an IP
 * camera id and collecting pictures. getList hands out the backing list itself, so changes made
 * through it or through the entities show up here. Only update, and deleteIpCam which calls it,
 * write rooms back, with one RoomDataUtils update per room.
 */
package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.db.dataUtils.RoomDataUtils;
import com.ixmelix.GreenSmart.db.table.RoomItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomList{

    private List<RoomEntity> list;

    public RoomList() {
       this.list = RoomDataUtils.getInstance().getRoomListForSort();
    }

    public RoomEntity get(int location){
        return list.get(location);
    }

    public void addNewEntity(RoomEntity roomEntity){
        list.add(roomEntity);
    }

    private void addEntity(RoomItem roomItem){
        RoomEntity entity = new RoomEntity();
        entity.setRoomItem(roomItem);
        list.add(entity);
    }

    public List<RoomEntity> getList() {
        return list;
    }

    public void setFlag(int index, int flag){
        list.get(index).setFlag(flag);

    }

    public int size(){
        return list.size();
    }

    /**
     * Returns how many rooms were switched from editing back to normal; 0 means none were editing.
     */
    public int closeEditing(){
        int i=0;
        for (RoomEntity r : getList()){
            if (r.getFlag() == RoomEntity.FLAG_EDITING){
                r.setFlag(RoomEntity.FLAG_NORMAL);
                i++;
            }
        }
        return i;
    }

    public void update(){
        for (RoomEntity room : list){
            room.update();
        }
    }

    public static List<RoomItem> entityListToItemList(List<RoomEntity> l){
        List<RoomItem> list = new ArrayList<>();
        for (RoomEntity r : l){
            list.add(r.getRoomItem());
        }
        return  list;
    }
    public static List<RoomEntity> itemListToEntieyList(List<RoomItem> l){
        List<RoomEntity> list = new ArrayList<>();
        for (RoomItem r : l){
            list.add(new RoomEntity(r));
        }
        return  list;
    }

    public void reorder(int fromPosition, int toPosition) {
        RoomEntity fromEntity = get(fromPosition);
        // Moves the entity by swapping neighbours one step at a time: moving from 0 to 2 in [A, B,
        // C] gives [B, A, C], then [B, C, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }

        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }

        list.set(toPosition, fromEntity);
        // Sort numbers are rewritten from 0 to size-1 in list order, in memory only; call update
        // to store them.
        int index = 0;
        for (RoomEntity newEntity : list){
            newEntity.getRoomItem().setSort_num(index);
            index++;
        }
    }

    public List<Bitmap> getRoomAllPic(){
        List<Bitmap> picList = new ArrayList<>();
        for (RoomEntity room : getList()){
            // Uses the same picture choice as RoomEntity.getPic and returns one bitmap per room,
            // in list order.
            if (!TextUtils.isEmpty(room.getRoomItem().getPic())){
                picList.add(room.getRoomItem().getPicBitmap());
            }else {
                picList.add(BaseFragmentActivity.getPic_Res(room.getRoomItem().getPic_res_id()));
            }
        }
        return picList;
    }

    public void deleteIpCam(String id){
        for (RoomEntity r : list){
            // Empty camera fields are skipped before equals runs; afterwards every room is written
            // back, not only those that changed.
            if (!TextUtils.isEmpty(r.getRoomItem().getIpcamera()) && r.getRoomItem().getIpcamera().equals(id)){
                r.getRoomItem().setIpcamera("");
            }
        }
        update();
    }

}
