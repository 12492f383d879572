/*
 * Shows a list of LatLngModel places in a RecyclerView and reports card taps to an
 * OnItemClickListener. onCreateViewHolder inflates each row from places_item_list, and
 * onBindViewHolder fills in the name and address and attaches the tap handler. Each tap passes the
 * row's position and the whole list.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import gps.maps.navigation.offlinemaps.drivingdirections.R
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.LatLngModel

class PlacesNamesAdapter(
    var latlng: List<LatLngModel>,
    var context: Context,
    var onClickListener: OnItemClickListener
) : RecyclerView.Adapter<PlacesNamesAdapter.ViewHolder>() {


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var placeName: MaterialTextView = itemView.findViewById(R.id.placeName)
        var placeAddress: MaterialTextView = itemView.findViewById(R.id.placeAddress)
        var placeCard: MaterialCardView = itemView.findViewById(R.id.placeCard)

        /**
         * Sets no views, since onBindViewHolder fills the text. It only forwards the tap with its
         * arguments unchanged.
         */
        fun bind(
            position: Int,
            listener: OnItemClickListener,
            latLngModels: List<LatLngModel>
        ) {
            listener.onItemClick(position, latLngModels)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.places_item_list, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchDataItem = latlng[position]
        holder.placeName.text = searchDataItem.placeName
        holder.placeAddress.text = searchDataItem.address

        // The listener gets the whole list rather than one item, so the receiver reads
        // latLngModels[position] itself.
        holder.placeCard.setOnClickListener {
            holder.bind(position,onClickListener,latlng)
        }


    }

    override fun getItemCount(): Int {
        return latlng.size
    }

    /**
     * Swaps the list that getItemCount and onBindViewHolder read.
     */
    fun setData(aLatLngModels: ArrayList<LatLngModel>) {
        latlng = aLatLngModels
    }

    /**
     * This adapter always passes a non-null list, though the type allows null.
     */
    interface OnItemClickListener{
        fun onItemClick(
            position: Int,
            latLngModels: List<LatLngModel>?
        )
    }



}
