// Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase.dynamiclinks) and its
// Builder and parameters: the long link is built locally in the documented manual form,
// {domainUriPrefix}/?link={link}&apn={package}&st={title}&sd={description}&si={image}.
// buildShortDynamicLink() has no link service, so it shortens locally: the short link is
// {domainUriPrefix}/{code}, the code being a hash of the long link (the same long link always
// gives the same short one). Its Task is already complete; listeners run on the main thread.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = prefix().appendEncodedPath("").appendQueryParameter("link", String.valueOf(link));
            if (androidParameters != null) {
                uri.appendQueryParameter("apn", androidParameters.packageName);
            }
            if (socialMetaTagParameters != null) {
                appendIfSet(uri, "st", socialMetaTagParameters.title);
                appendIfSet(uri, "sd", socialMetaTagParameters.description);
                appendIfSet(uri, "si", socialMetaTagParameters.imageUrl);
            }
            return new DynamicLink(uri.build());
        }

        /**
         * The returned Task never fails here, whereas the library's can fail when its link service
         * rejects the link or cannot be reached.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String longLink = buildDynamicLink().getUri().toString();
            // nameUUIDFromBytes builds an MD5-based UUID, and its top 64 bits become the code.
            long hash = UUID.nameUUIDFromBytes(longLink.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
            // Clearing the sign bit keeps the base-36 code free of a minus sign, so it is at most
            // 13 characters long.
            Uri shortLink = prefix().appendPath(Long.toString(hash & Long.MAX_VALUE, 36)).build();
            return Tasks.forResult(() -> shortLink);
        }

        private Uri.Builder prefix() {
            return Uri.parse(domainUriPrefix).buildUpon();
        }

        private static void appendIfSet(Uri.Builder uri, String name, Object value) {
            if (value != null) uri.appendQueryParameter(name, value.toString());
        }
    }

    public static final class AndroidParameters {

        final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Only the package name (apn) is kept; the library's builder can also set a fallback URL
         * and a minimum version, which this stub lacks.
         */
        public static final class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class SocialMetaTagParameters {

        final String title;
        final String description;
        final Uri imageUrl;

        private SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {

            private String title;
            private String description;
            private Uri imageUrl;

            public Builder() {
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
