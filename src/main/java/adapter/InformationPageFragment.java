/*
 * Builds one help page from an InformationPage. newInstance copies the page's animation, image,
 * message and sub-message into the fragment's arguments, and onCreateView reads them back to fill
 * the layout.
 */
package adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.bluetoothmanager.R;

import model.InformationPage;

/**
 * Shows one help page; an empty sub-message hides its line.
 */
public class InformationPageFragment extends Fragment {
    /**
     * Keys of the argument Bundle; newInstance and onCreateView must use the same keys.
     */
    private static final String ARG_ANIMATION = "animation";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_SUB_MESSAGE = "subMessage";

    public static InformationPageFragment newInstance(InformationPage page) {
        // The values travel in the arguments Bundle because the framework restores a recreated
        // fragment with its arguments; fields set on the instance would be lost.
        Bundle args = new Bundle();
        args.putString(ARG_ANIMATION, page.getAnimation());
        args.putInt(ARG_IMAGE, page.getImage());
        args.putString(ARG_MESSAGE, page.getMessage());
        args.putString(ARG_SUB_MESSAGE, page.getSubMessage());
        InformationPageFragment fragment = new InformationPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_page, container, false);
        // Throws when no arguments were set, so the fragment has to be created through
        // newInstance.
        Bundle args = requireArguments();
        LottieAnimationView lottieAnimationPage = view.findViewById(R.id.lottieAnimationPage);
        // Lottie takes this string as the name of an animation asset.
        lottieAnimationPage.setAnimation(args.getString(ARG_ANIMATION));
        ((ImageView) view.findViewById(R.id.ivWave)).setImageResource(args.getInt(ARG_IMAGE));
        ((TextView) view.findViewById(R.id.tvMessage)).setText(args.getString(ARG_MESSAGE));
        TextView tvSubMessage = view.findViewById(R.id.tvSubMessage);
        tvSubMessage.setText(args.getString(ARG_SUB_MESSAGE));
        // TextUtils.isEmpty is true for both null and "", so a page with no sub-message collapses
        // that line instead of leaving a blank gap.
        tvSubMessage.setVisibility(TextUtils.isEmpty(args.getString(ARG_SUB_MESSAGE)) ? View.GONE : View.VISIBLE);
        return view;
    }
}
